/*
 * VAST model: VoteOption, with the members that VastParser fills while it reads an ad server answer.
 */
package com.teltenix.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VoteOption {
    private String content;
    private int counter;
    private String image;
    private String voteUri;

    public VoteOption setContent(String content) {
        this.content = content;
        return this;
    }

    public VoteOption setCounter(int counter) {
        this.counter = counter;
        return this;
    }

    public VoteOption setImage(String image) {
        this.image = image;
        return this;
    }

    public VoteOption setVoteUri(String voteUri) {
        this.voteUri = voteUri;
        return this;
    }
}
