/*
 * Callbacks for confirming or cancelling an action, one method for each.
 */
package com.galnotor.photocutpaste.main_editor.listeners;

public interface OnActionListener {
    void onApply();
    void onCancel();
}
