/*
 * Notifies the listener once a card has been activated.
 */
package m.ipin.common.pay.callback;

/**
 * 卡片激活回调
 */
public interface CardActivateListener {
    void onCardActivate();
}
