/*
 * Carries the state of a WeChat authorization on top of ShareBase: access and refresh tokens, the
 * open id and an authorized flag, each exposed through a plain getter and setter.
 */
package m.ipin.common.account.wechat;

import m.ipin.common.account.share2.ShareBase;

public class WxAuthInfo extends ShareBase {

    private String accessToken;
    private String refreshToken;
    private String openId;
    /**
     * Stays false until setAuthorized(true) is called; nothing here derives it from the tokens.
     */
    private boolean authorized = false;

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public boolean isAuthorized() {
        return authorized;
    }

    public void setAuthorized(boolean authorized) {
        this.authorized = authorized;
    }
}
