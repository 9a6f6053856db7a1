/*
 * Callback for requestScoreConvert: onSuccess after the converted values are saved, onError with a
 * code and message.
 */
package app.ipin.common.misc;

public interface ScoreConvertCallback {

	public void onError(int code, String msg);

	public void onSuccess();
}
