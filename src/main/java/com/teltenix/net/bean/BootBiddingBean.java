/*
 * Groups bidding entries by slot: single entries for boot and fd_reward, and lists for mg_banner
 * and nt_reward. The getters and setters only move references; nothing here builds or checks them,
 * so any slot may be null.
 */
package com.teltenix.net.bean;

import com.renvivel.netlib.json.JsonBean;

import java.io.Serializable;
import java.util.List;

public class BootBiddingBean implements JsonBean,Serializable {

    private BootBidding boot;//开机广告
    private BootBidding fd_reward;
    private List<BootBidding> mg_banner;
    private List<BootBidding> nt_reward;

    public BootBidding getBoot() {
        return boot;
    }

    public BootBidding getFd_reward() {
        return fd_reward;
    }

    public List<BootBidding> getMg_banner() {
        return mg_banner;
    }

    public List<BootBidding> getNt_reward() {
        return nt_reward;
    }

    public void setBoot(BootBidding boot) {
        this.boot = boot;
    }

    public void setFd_reward(BootBidding fd_reward) {
        this.fd_reward = fd_reward;
    }

    /**
     * Stores the caller's list itself, so later edits to that list show through this bean.
     */
    public void setMg_banner(List<BootBidding> mg_banner) {
        this.mg_banner = mg_banner;
    }

    public void setNt_reward(List<BootBidding> nt_reward) {
        this.nt_reward = nt_reward;
    }
}
