package m.ipin.common.account.share.weibo;

import m.ipin.common.account.model.KeyValueItem;

/**
 * Filled by WeiboShareHelper.onAuthComplete. The key holds the value that helper logs as uid.
 */
public class WeiboAuthResult extends KeyValueItem {
	protected String token;
	protected long expiresAt;//过期时间

	public WeiboAuthResult() {
		super();
	}
	/**
	 * @param token the token to set
	 */
	public void setToken(String token) {
		this.token = token;
	}

	/**
	 * @param expiresAt the expiresAt to set
	 */
	public void setExpiresAt(long expiresAt) {
		this.expiresAt = expiresAt;
	}
}
