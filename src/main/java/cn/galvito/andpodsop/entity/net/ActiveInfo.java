/*
 * The common configuration of GET config/common: the analytics switch, the web page entries
 * (team, invite, user invite) and the webhook the app reports to.
 */
package cn.galvito.andpodsop.entity.net;

import cn.galvito.andpodsop.entity.WebhookInfo;

import com.google.gson.annotations.SerializedName;

public class ActiveInfo {
    @SerializedName("logStatus")
    private Integer logStatus;
    @SerializedName("h5Team")
    private H5Invite h5Team;
    @SerializedName("h5Invite")
    private H5Invite h5Invite;
    @SerializedName("userInvite")
    private H5Invite userInvite;
    @SerializedName("webhook")
    private WebhookInfo webhook;

    public Integer getLogStatus() {
        return logStatus;
    }

    public H5Invite getH5Team() {
        return h5Team;
    }

    public H5Invite getH5Invite() {
        return h5Invite;
    }

    public H5Invite getUserInvite() {
        return userInvite;
    }

    public WebhookInfo getWebhook() {
        return webhook;
    }
}
