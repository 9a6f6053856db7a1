package m.ipin.common.feedback;

/**
 * 回调接口
 * 
 */
public interface ResultCallback {
	/**
	 * 回调数据
	 * 
	 * @param result
	 *            结果
	 */
	public void onResult(boolean result);
}
