/*
 * Shared helpers for the account screens: input checks that toast the reason and return false on
 * failure, a third-party login that turns the provider's callback result into a PersonInfo for
 * AccountApi, and progress show and hide wrappers that go through the host BaseActivity.
 */
package com.quametra.module.account;

import android.text.TextUtils;
import android.widget.Toast;

import com.quametra.R;
import com.pelnenex.lib.utils.CommonUtils;

import m.ipin.common.AppClient;
import m.ipin.common.account.manager.AccountApi;
import m.ipin.common.account.manager.AccountInfoManager;
import m.ipin.common.account.model.KeyValueItem;
import m.ipin.common.account.model.PersonInfo;
import m.ipin.common.account.share.QqAuthInfo;
import m.ipin.common.account.share.weibo.WeiboAuthResult;
import m.ipin.common.global.BaseActivity;
import m.ipin.common.global.BaseFragment;

public class AccountBaseFragment extends BaseFragment {

    /**
     * Returns true only when the number is non-empty and CommonUtils.isMobileNumber accepts it; an
     * empty or null value toasts the "please input" message, a bad format toasts the format error,
     * and both return false.
     */
    protected boolean isPhoneValid(String phoneNumber) {
        boolean hasError = true;
        if (TextUtils.isEmpty(phoneNumber)) {
            Toast.makeText(getActivity(), R.string.signup_please_iput_phone, Toast.LENGTH_LONG).show();
            hasError = false;
        } else if (!CommonUtils.isMobileNumber(phoneNumber)) {
            Toast.makeText(getActivity(), R.string.signup_phone_format_error, Toast.LENGTH_LONG).show();
            hasError = false;
        }
        return hasError;
    }

    /**
     * Returns true for a non-empty password; null or "" shows a prompt toast and returns false.
     */
    protected boolean isPasswordNotEmpty(String password) {
        boolean hasError = true;
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(getActivity(), R.string.signup_please_iput_psw, Toast.LENGTH_LONG).show();
            hasError = false;
        }
        return hasError;
    }

    /**
     * Format check only, with no toast. The result is exactly what CommonUtils.containsSixDigits
     * returns.
     */
    protected boolean isPasswordValid(String password) {
        boolean hasError = CommonUtils.containsSixDigits(password);
        return hasError;
    }

    /**
     * Does nothing when no AccountApi is available; otherwise the login runs asynchronously, with
     * thirdy_mode naming the provider, and the result comes back through the callback below.
     */
    protected void loginWithThirdParty(String thirdy_mode) {
        final AccountApi accountApi = AppClient.getInstance().getAccountInfoManager();
        if (accountApi != null) {
            accountApi.login(getActivity(), thirdy_mode, new AccountInfoManager.LoginCallback() {
                @Override
                public void onLoginResult(KeyValueItem keyValueItem) {
                    // The result is dropped when it is null or when the fragment has been detached
                    // by the time the provider answers.
                    if (null != keyValueItem && null != getActivity()) {
                        showProgressCancelable(R.string.logining);
                        // Each provider maps into PersonInfo the same way: the provider's id goes
                        // into name, the access token into address, and the provider label into
                        // mobile. Result types other than these two are not passed on.
                        if (keyValueItem instanceof WeiboAuthResult) {
                            WeiboAuthResult result = (WeiboAuthResult) keyValueItem;
                            PersonInfo info = new PersonInfo();
                            info.setName(result.getKey());
                            info.setAddress(result.getValue());
                            info.setMobile("weibo");
                            accountApi.loginWithThirdParty(info);
                        } else if (keyValueItem instanceof QqAuthInfo) {
                            QqAuthInfo qqInfo = (QqAuthInfo) keyValueItem;
                            PersonInfo info = new PersonInfo();
                            info.setName(qqInfo.getKey());
                            info.setAddress(qqInfo.getValue());
                            info.setMobile("qq");
                            accountApi.loginWithThirdParty(info);
                        }
                    }
                }
            });
        }
    }

    protected void showSendingCaptchaProgress() {
        showProgress2(R.string.signup_requesting_sending_captcha, false);
    }

    protected void hideLoadingIndicator() {
        hideProgress2();
    }

    /**
     * Casts the host to BaseActivity, so the fragment must be attached to a BaseActivity when this
     * runs; unlike hideProgress2 there is no null check here.
     */
    protected void showProgress2(int resId,boolean isDismissAble){
        ((BaseActivity)getActivity()).showProgress(resId,isDismissAble);
    }

    protected void hideProgress2(){
        // The null check lets callbacks that arrive after detaching call this without a crash.
        if(getActivity() != null ){
            ((BaseActivity)getActivity()).hideProgress();
        }
    }

    /**
     * Passes isDismissAble as false, the same value showSendingCaptchaProgress uses.
     */
    protected void showProgressCancelable(int resId){
        this.showProgress2(resId,false);
    }
    protected void dismissProgress(){
        this.hideProgress2();
    }
}
