package com.bridetra.platform.single.item;

import java.io.Serializable;

/**
 * The game's data for China Mobile game base pay (extra "cm_gb_data").
 */
public class DKCMGBData implements Serializable {

    private static final long serialVersionUID = 1L;
}
