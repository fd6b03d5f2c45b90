/*
 * Serializable pair of an integer action and a content string, with plain accessors and no
 * defaults or checks.
 */
package com.cyvenor.dolphin.bean;

import java.io.Serializable;

public class VerificationCodeBean implements Serializable {
    private int action;
    private String cont;

    public int getAction() {
        return action;
    }

    public String getCont() {
        return cont;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public void setCont(String cont) {
        this.cont = cont;
    }
}
