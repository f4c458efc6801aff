package com.bridetra.platform.single.item;

import java.io.Serializable;

/**
 * The goods a game sells (extra "cp_to_bridetra_data" of the pay screen).
 */
public class GamePropsInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String propsId;
    /** Yuan as text, e.g. "6". */
    private final String price;
    private final String title;
    private final String userdata;
    /** "1": the game allows card pay (yeepay). */
    private final String thirdPay;

    public GamePropsInfo(String propsId, String price, String title, String userdata, String thirdPay) {
        this.propsId = propsId;
        this.price = price;
        this.title = title;
        this.userdata = userdata;
        this.thirdPay = thirdPay;
    }

    public String getPropsId() {
        return propsId;
    }

    public String getPrice() {
        return price;
    }

    public String getTitle() {
        return title;
    }

    public String getUserdata() {
        return userdata;
    }

    public String getThirdPay() {
        return thirdPay;
    }
}
