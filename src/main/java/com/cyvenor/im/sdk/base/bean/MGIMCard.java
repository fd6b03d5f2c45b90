/*
 * Card payload that the caller fills before sending. IMChatContent.IMCard.getIMCard copies these
 * four fields one to one into the JSON content, so a field added here is sent only if that builder
 * copies it too.
 */
package com.cyvenor.im.sdk.base.bean;

import java.io.Serializable;

/** Card payload of a message (type 9): title, description, cover and the url it opens. */
public class MGIMCard implements Serializable {
    private String cardTitle;
    private String cardDesc;
    private String cardCoverUrl;
    private String cardOpenUrl;

    public String getCardTitle() {
        return cardTitle;
    }

    public void setCardTitle(String cardTitle) {
        this.cardTitle = cardTitle;
    }

    public String getCardDesc() {
        return cardDesc;
    }

    public void setCardDesc(String cardDesc) {
        this.cardDesc = cardDesc;
    }

    public String getCardCoverUrl() {
        return cardCoverUrl;
    }

    public void setCardCoverUrl(String cardCoverUrl) {
        this.cardCoverUrl = cardCoverUrl;
    }

    public String getCardOpenUrl() {
        return cardOpenUrl;
    }

    public void setCardOpenUrl(String cardOpenUrl) {
        this.cardOpenUrl = cardOpenUrl;
    }
}
