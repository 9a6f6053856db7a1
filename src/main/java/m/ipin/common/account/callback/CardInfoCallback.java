package m.ipin.common.account.callback;

/**
 * 获取卡片回调接口
 * 
 */
public interface CardInfoCallback {
	/**
	 * 获取卡片成功后的回调方法
	 */
	public void onGetCardInfoSuccess();

	/**
	 * 获取卡片失败后的回调方法
	 * 
	 * @param error
	 * @param message
	 */
	public void onGetCardInfoFail(int error, String message);
}
