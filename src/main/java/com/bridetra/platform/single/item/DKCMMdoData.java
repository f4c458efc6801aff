package com.bridetra.platform.single.item;

import java.io.Serializable;

/**
 * The game's data for China Mobile MDO SMS pay (extra "cm_mdo_data").
 */
public class DKCMMdoData implements Serializable {

    private static final long serialVersionUID = 1L;
}
