package com.bridetra.platform.single.item;

import java.io.Serializable;

/**
 * The game's data for China Mobile mobile market pay (extra "cm_mm_data").
 */
public class DKCMMMData implements Serializable {

    private static final long serialVersionUID = 1L;
}
