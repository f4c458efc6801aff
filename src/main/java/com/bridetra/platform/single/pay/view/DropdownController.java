package com.bridetra.platform.single.pay.view;

/**
 * The SMS view's operator dropdown. It holds one fixed entry (the SIM's operator), so there is
 * nothing to choose.
 */
class DropdownController {

    private final PayMainView view;

    DropdownController(PayMainView view) {
        this.view = view;
    }
}
