/*
 * Status-report payload: the enabled supplier tokens, system and app switches, user id,
 * do-not-disturb window, and message-channel and push-source switches. The constructor stores only
 * non-empty strings and a non-null list, so an empty value and a null one both leave the field
 * null. The setters store whatever they are given.
 */
package com.mirevio.soa.push.bean;

import android.text.TextUtils;

import com.cyvenor.json.JsonInterface;

import java.util.List;

public class PushStatusBean implements JsonInterface {
    private String uuid;
    private String switchSys;
    private String switchApp;
    private String noDisturbFrom;
    private String noDisturbTo;
    private String switchMsgChannels;
    private String switchPushSources;

    /**
     * One entry per supplier channel with its token; stays null when the constructor gets null.
     */
    private List<PushSupplierToken> enabledChannels;


    /**
     * The order of parameters differs from the field order and from SoaPushManager.updateStatus:
     * the list comes first and switchSys and switchApp come before uuid, so callers must match by
     * name, not by position.
     */
    public PushStatusBean(List<PushSupplierToken> enabledChannels, String switchSys, String switchApp, String uuid, String noDisturbFrom, String noDisturbTo, String switchMsgChannels, String switchPushSources) {
        if (enabledChannels != null) {
            this.enabledChannels = enabledChannels;
        }
        // TextUtils.isEmpty treats both null and "" as empty, so switchSys = "" leaves the field
        // null, just as passing null does.
        if (!TextUtils.isEmpty(switchSys)) {
            this.switchSys = switchSys;
        }
        if (!TextUtils.isEmpty(switchApp)) {
            this.switchApp = switchApp;
        }
        if (!TextUtils.isEmpty(uuid)) {
            this.uuid = uuid;
        }
        if (!TextUtils.isEmpty(noDisturbFrom)) {
            this.noDisturbFrom = noDisturbFrom;
        }
        if (!TextUtils.isEmpty(noDisturbTo)) {
            this.noDisturbTo = noDisturbTo;
        }
        if (!TextUtils.isEmpty(switchMsgChannels)) {
            this.switchMsgChannels = switchMsgChannels;
        }
        if (!TextUtils.isEmpty(switchPushSources)) {
            this.switchPushSources = switchPushSources;
        }
    }

    public List<PushSupplierToken> getEnabledChannels() {
        return enabledChannels;
    }

    public String getNoDisturbFrom() {
        return noDisturbFrom;
    }

    public String getNoDisturbTo() {
        return noDisturbTo;
    }

    public String getSwitchApp() {
        return switchApp;
    }

    public String getSwitchMsgChannels() {
        return switchMsgChannels;
    }

    public String getSwitchPushSources() {
        return switchPushSources;
    }

    public String getSwitchSys() {
        return switchSys;
    }

    public String getUuid() {
        return uuid;
    }

    /**
     * The setters skip the emptiness check, so setSwitchApp("") stores an empty string that the
     * constructor would have left as null.
     */
    public void setEnabledChannels(List<PushSupplierToken> enabledChannels) {
        this.enabledChannels = enabledChannels;
    }

    public void setNoDisturbFrom(String noDisturbFrom) {
        this.noDisturbFrom = noDisturbFrom;
    }

    public void setNoDisturbTo(String noDisturbTo) {
        this.noDisturbTo = noDisturbTo;
    }

    public void setSwitchApp(String switchApp) {
        this.switchApp = switchApp;
    }

    public void setSwitchMsgChannels(String switchMsgChannels) {
        this.switchMsgChannels = switchMsgChannels;
    }

    public void setSwitchPushSources(String switchPushSources) {
        this.switchPushSources = switchPushSources;
    }


    public void setSwitchSys(String switchSys) {
        this.switchSys = switchSys;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
