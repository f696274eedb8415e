/*
 * Confirm and cancel hooks that do nothing unless a subclass overrides them.
 */
package com.galnovex.elx.imp;

public class AlertClickCallback {
    public void ok() {
    }

    public void cancel() {
    }
}
