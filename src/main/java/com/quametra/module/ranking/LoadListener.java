/*
 * Notified by RankingDataLoader when a page request ends: onSuccess after its lists are updated,
 * onError with a code and message.
 */
package com.quametra.module.ranking;

public interface LoadListener {
	public void onSuccess();

	public void onError(int errCode, String msg);
}
