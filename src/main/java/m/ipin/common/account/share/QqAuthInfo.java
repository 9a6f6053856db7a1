/*
 * Adds an expiry string to the key-value model; QQ logins store the openid as the key and the
 * access token as the value.
 */
package m.ipin.common.account.share;

import m.ipin.common.account.model.KeyValueItem;

public class QqAuthInfo extends KeyValueItem {
    protected String expiresIn;

    public String getExpiresIn() {
        return expiresIn;
    }

    public void setExpiresIn(String expiresIn) {
        this.expiresIn = expiresIn;
    }

}
