/*
 * The user's account as the server returns it and as it is cached under "key_account_info":
 * identity, login type, profile, membership flag and expiry (ms). time and curMill are kept on the
 * client: how often the membership was re-checked today and when it was last checked. Signed in
 * means a non-empty account whose type is not "tmp".
 */
package cn.galvito.andpodsop.entity.net;

import android.text.TextUtils;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class AccountInfo implements Serializable {
    @SerializedName("id")
    private Integer id;
    @SerializedName("account")
    private String account;
    /**
     * "wx", "tmp" or "local".
     */
    @SerializedName("accountType")
    private String accountType;
    @SerializedName("nickname")
    private String nickname;
    @SerializedName("headImgUrl")
    private String headImgUrl;
    @SerializedName("tel")
    private String tel;
    @SerializedName("userSignature")
    private String userSignature;
    @SerializedName("newUser")
    private boolean newUser;
    /**
     * 会员是否有效
     */
    @SerializedName("active")
    public boolean active;
    /**
     * 会员过期时间，毫秒
     */
    @SerializedName("expired")
    private long expired;
    @SerializedName("time")
    public int time;
    @SerializedName("curMill")
    private long curMill;

    public AccountInfo() {
    }

    public Integer getId() {
        return id;
    }

    public String getAccount() {
        return account;
    }

    public String getAccountType() {
        return accountType;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public String getTel() {
        return tel;
    }

    public String getUserSignature() {
        return userSignature;
    }

    public boolean isNewUser() {
        return newUser;
    }

    public boolean isActive() {
        return active;
    }

    public long getExpired() {
        return expired;
    }

    public boolean isLogin() {
        return !TextUtils.isEmpty(account) && !"tmp".equals(accountType);
    }

    public long getCurMill() {
        return curMill;
    }

    public void setCurMill(long curMill) {
        this.curMill = curMill;
    }
}
