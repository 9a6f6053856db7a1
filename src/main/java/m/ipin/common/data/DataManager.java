/*
 * Keeps one list of listener objects and fans each account or card event out to the entries that
 * implement the matching interface. A screen implementing several interfaces hears all of them
 * through one registration. Every add and remove alias ends in addListener or removeListener. A
 * successful login, a logout, a score change, commit and a successful card info load each end in
 * refresh, which tells every RefreshCallback to reload. openLogin and openVip start the login
 * route and the card shop screen.
 */
package m.ipin.common.data;

import android.content.Context;
import android.content.Intent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import m.ipin.common.AppClient;
import m.ipin.common.account.callback.CardInfoCallback;
import m.ipin.common.account.callback.LoginCallback;
import m.ipin.common.account.callback.RefreshCallback;
import m.ipin.common.pay.callback.ActionListener;
import m.ipin.common.pay.callback.BooleanResultListener;
import m.ipin.common.pay.callback.CardActivateListener;
import m.ipin.common.pay.callback.CardActivationListener;
import m.ipin.common.router.Router;

/**
 * 账号与会员卡事件中心. Screens register themselves under any of the add/register names and get
 * every event of the listener interfaces they implement: login and logout (LoginCallback), card
 * info (CardInfoCallback), account data changes (RefreshCallback), goods list (ActionListener:
 * onCancel on success), pay status (CardActivationListener), pay result (BooleanResultListener)
 * and card activation (CardActivateListener). The managers report through the notify and on*
 * methods. A listener is held once however often it registers, until it is removed.
 */
public class DataManager {

    private Context context;
    /**
     * Each notify loop walks a snapshot of this list. A listener that adds or removes itself
     * inside its callback therefore neither breaks the loop nor changes who hears the current
     * event.
     */
    private List<Object> listeners = new CopyOnWriteArrayList<Object>();

    public DataManager(Context context) {
        this.context = context;
    }

    public void addListener(Object listener) {
        // Null is ignored, and contains compares with equals, so registering the same screen twice
        // still gives one entry and one callback per event.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(Object listener) {
        listeners.remove(listener);
    }

    public void register(Object listener) {
        addListener(listener);
    }

    public void unregister(Object listener) {
        removeListener(listener);
    }

    public void registerCallback(Object listener) {
        addListener(listener);
    }

    public void addCallback(Object listener) {
        addListener(listener);
    }

    public void removeCallback(Object listener) {
        removeListener(listener);
    }

    public void addLoginCallback(LoginCallback callback) {
        addListener(callback);
    }

    public void removeLoginCallback(LoginCallback callback) {
        removeListener(callback);
    }

    public void addCardInfoCallback(CardInfoCallback callback) {
        addListener(callback);
    }

    public void removeCardInfoCallback(CardInfoCallback callback) {
        removeListener(callback);
    }

    public void addCardInfoListener(CardInfoCallback callback) {
        addListener(callback);
    }

    public void addCardActivateListener(CardActivateListener listener) {
        addListener(listener);
    }

    public void removeCardActivateListener(CardActivateListener listener) {
        removeListener(listener);
    }

    public void notifyLoginResult(boolean isSuccess) {
        for (Object l : listeners) {
            if (l instanceof LoginCallback) ((LoginCallback) l).onLoginIpinFinished(isSuccess);
        }
        // The RefreshCallback pass runs only after a successful login, and only once every
        // LoginCallback has been told.
        if (isSuccess) refresh();
    }

    public void notifyLogout(boolean success) {
        for (Object l : listeners) {
            if (l instanceof LoginCallback) ((LoginCallback) l).onLogoutFinished(success);
        }
        // Logout refreshes whatever the result, so account views redraw even after a failed
        // logout.
        refresh();
    }

    public void notifyScoreChanged() {
        refresh();
    }

    /**
     * The locally edited score has been stored: the account data listeners reload.
     */
    public void commit() {
        refresh();
    }

    public void refresh() {
        for (Object l : listeners) {
            if (l instanceof RefreshCallback) ((RefreshCallback) l).onRefresh();
        }
    }

    /**
     * The session is no longer valid (token refused): the card info held for it is dropped, and
     * is read again on the next refresh.
     */
    public void clear() {
        // No listener is notified here; views change only when a later refresh or notify runs.
        AppClient.getInstance().getPayManager().release();
    }

    public void onVipStatusLoaded(boolean isSuccess, int code, String msg) {
        for (Object l : listeners) {
            if (l instanceof CardInfoCallback) {
                // The code and msg pass through untouched and reach listeners only on failure.
                if (isSuccess) {
                    ((CardInfoCallback) l).onGetCardInfoSuccess();
                } else {
                    ((CardInfoCallback) l).onGetCardInfoFail(code, msg);
                }
            }
        }
        // As with login, the refresh follows the card info callbacks and happens only on success.
        if (isSuccess) refresh();
    }

    public void onGoodsListLoaded(boolean isSuccess, int code, String msg) {
        for (Object l : listeners) {
            if (l instanceof ActionListener) {
                // Success is reported through onCancel, so a listener's onCancel must treat the
                // goods list as loaded.
                if (isSuccess) {
                    ((ActionListener) l).onCancel();
                } else {
                    ((ActionListener) l).onFail(code, msg);
                }
            }
        }
    }

    public void onPayStatusLoaded(boolean isSuccess, int status, String msg) {
        for (Object l : listeners) {
            if (l instanceof CardActivationListener) {
                // status reaches listeners on both outcomes, as onPaySuccess(status) or
                // onPayFail(status, msg).
                if (isSuccess) {
                    ((CardActivationListener) l).onPaySuccess(status);
                } else {
                    ((CardActivationListener) l).onPayFail(status, msg);
                }
            }
        }
    }

    public void onPayResult(boolean isSuccess, String payType) {
        for (Object l : listeners) {
            // No refresh follows a pay result or a card activation; listeners must reload
            // themselves.
            if (l instanceof BooleanResultListener) ((BooleanResultListener) l).onResult(isSuccess, payType);
        }
    }

    public void onCardActivated() {
        for (Object l : listeners) {
            if (l instanceof CardActivateListener) ((CardActivateListener) l).onCardActivate();
        }
    }

    public void openLogin() {
        Router.build("/account/login").navigate();
    }

    public void openVip() {
        Intent intent = new Intent();
        // The shop screen is named only by a string, so a missing class fails at runtime with
        // ActivityNotFoundException.
        intent.setClassName(context, "com.quametra.module.pay.VipCardShopActivity");
        // NEW_TASK is needed because the stored context may not be an Activity, for example an
        // application Context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
