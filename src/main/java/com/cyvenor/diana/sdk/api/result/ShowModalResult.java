/*
 * Records how a modal was closed as two flags, cancel and confirm, with accessors and a toString
 * under @Keep; the flags are independent, and nothing here keeps exactly one of them true.
 */
package com.cyvenor.diana.sdk.api.result;

import androidx.annotation.Keep;

@Keep
public class ShowModalResult {

    private boolean cancel;
    private boolean confirm;


    public boolean isCancel() {
        return cancel;
    }

    public boolean isConfirm() {
        return confirm;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }

    public void setConfirm(boolean confirm) {
        this.confirm = confirm;
    }

    @Override
    public String toString() {
        return "ShowModalResult{" +
                "cancel=" + cancel +
                ", confirm=" + confirm +
                '}';
    }
}
