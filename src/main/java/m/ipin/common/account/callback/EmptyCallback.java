package m.ipin.common.account.callback;

/**
 * 结果状态信息回调接口
 * 
 */
public interface EmptyCallback {
}
