package com.bridetra.platform.single.item;

import java.io.Serializable;

/**
 * The game's data for China Mobile YBK pay (extra "cm_ybk_data").
 */
public class DKCMYBKData implements Serializable {

    private static final long serialVersionUID = 1L;
}
