package m.ipin.common.account.manager;

import m.ipin.common.parse.Releasable;

/**
 * 用户账户管理器接口
 * 
 */
public interface AccountManagerApi extends Releasable {

	/**
	 * 操作结果回调接口
	 */
	public interface UserCallback {
		/**
		 * 成功后回调的接口方法
		 */
		public void onSuccess();

		/**
		 * 失败后回调的接口方法
		 * 
		 * @param code
		 * @param error
		 */
		public void onError(int code, String error);
	}
}
