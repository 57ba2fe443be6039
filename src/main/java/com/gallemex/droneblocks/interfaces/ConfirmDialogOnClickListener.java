/*
 * Listener with separate callbacks for the OK and the Cancel button of a confirm dialog.
 */
package com.gallemex.droneblocks.interfaces;

public interface ConfirmDialogOnClickListener {
    void onOKButtonOnClick();
    void onCancelButtonOnClick();
}
