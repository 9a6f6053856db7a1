/*
 * Reports a splash request's outcome: shown, or an error code and message.
 */
package app.ipin.main.module.splash;

public interface SplashCallback {

	public void onSplashShown();

	public void onSplashError(int code, String msg);

}
