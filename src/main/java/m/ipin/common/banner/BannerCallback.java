/*
 * Callback contract for reporting whether a banner operation succeeded or failed.
 */
package m.ipin.common.banner;

public interface BannerCallback {
	void onSuccess();

	void onError(int error, String info);
}
