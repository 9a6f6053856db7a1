/*
 * A login screen that checks the phone and password, submits them or starts a QQ or Weibo login
 * through AccountApi, and then reacts to the account callbacks it implements. The data manager
 * holds it as a login and card-info listener from onCreateView until onDestroyView. Successful
 * callbacks move the flow on: a finished login refreshes the pay manager, card info triggers a
 * score load, and a score result either saves scores or closes the activity. Failures dismiss the
 * progress dialog and log the account out with logout(true). Every callback checks getActivity()
 * first, because answers can arrive after the fragment is detached.
 */
package com.quametra.module.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quametra.R;
import com.quametra.module.web.WebActivity;
import com.pelnenex.lib.utils.CommonUtils;
import com.pelnenex.lib.utils.log.Logger;

import m.ipin.common.ApiUrls;
import m.ipin.common.AppClient;
import m.ipin.common.AppContextHolder;
import m.ipin.common.account.callback.CardInfoCallback;
import m.ipin.common.account.callback.ConfigCallback;
import m.ipin.common.account.callback.LoginCallback;
import m.ipin.common.account.callback.TaskCallback;
import m.ipin.common.account.manager.AccountApi;
import m.ipin.common.pay.PayManager;

public class LoginFragment extends AccountBaseFragment implements View.OnClickListener
        , CardInfoCallback, TaskCallback, LoginCallback, ConfigCallback {
    /**
     * rootView is set in onCreateView before initViews, which finds every child view through it.
     */
    private View rootView;
    private TextView topBarTitle, signupText, forgetPswText, topTipText,agreementText;
    private FrameLayout topBarRight;
    private EditText phoneEdit, pswEdit;
    private ImageView qqIcon, weiboIcon, pswSwitchIcon,backIcon;
    private TextView loginButton;
    /**
     * Whether the password is shown; it starts hidden and only togglePswVisibility changes it.
     */
    private boolean pswVisible = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_login, container, false);
        initViews();
        initBranding();
        initTopBarRight();
        // This registration is undone in onDestroyView, so the data manager only calls back while
        // the fragment has a view.
        AppClient.getInstance().getDataManager().addListener((LoginCallback) this);
        AppClient.getInstance().getDataManager().addCardInfoListener((CardInfoCallback) this);
        return rootView;
    }

    /**
     * The bundle becomes the fragment's arguments; initTopBarRight reads "is_show_bar_right" from
     * it, and a null bundle keeps the default top bar.
     */
    public static LoginFragment newInstance(Bundle bundle) {
        LoginFragment loginFragment = new LoginFragment();
        loginFragment.setArguments(bundle);
        return loginFragment;
    }

    private void initViews() {
        topTipText = (TextView) rootView.findViewById(R.id.tv_login_top_tip);
        phoneEdit = (EditText) rootView.findViewById(R.id.et_login_phone);
        phoneEdit.requestFocus();
        pswEdit = (EditText) rootView.findViewById(R.id.et_login_psw);
        qqIcon = (ImageView) rootView.findViewById(R.id.iv_login_qq);
        weiboIcon = (ImageView) rootView.findViewById(R.id.iv_login_weibo);
        loginButton = (TextView) rootView.findViewById(R.id.btn_login);
        forgetPswText = (TextView) rootView.findViewById(R.id.tv_login_forget_psw);
        agreementText = (TextView) rootView.findViewById(R.id.tv_signup_agreement);
        agreementText.setOnClickListener(this);
        pswSwitchIcon = (ImageView) rootView.findViewById(R.id.iv_login_psw_switch);
        topBarTitle = (TextView) rootView.findViewById(R.id.tv_topbar_title);
        topBarRight = (FrameLayout) rootView.findViewById(R.id.fl_topbar_right);
        // The decor view's root only supplies layout parameters for inflation; attachToRoot is
        // false, and the view is added to topBarRight below, with its clicks handled in onClick.
        signupText = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.view_textview_career
                , (ViewGroup) getActivity().getWindow().getDecorView().getRootView(), false);
        backIcon = (ImageView) rootView.findViewById(R.id.iv_back);
        signupText.setText(getString(R.string.signup));
        topBarTitle.setText(getString(R.string.login));
        topBarRight.addView(signupText);

        qqIcon.setOnClickListener(this);
        weiboIcon.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        forgetPswText.setOnClickListener(this);
        signupText.setOnClickListener(this);
        pswSwitchIcon.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Once the tip shows any text other than the default, the next edit of the phone
                // restores the default tip, its color and the phone field's background; while the
                // default is shown, nothing is redrawn.
                boolean resetNormal = !topTipText.getText().equals(getString(R.string.login_top_tip));
                if (resetNormal) {
                    phoneEdit.setBackgroundResource(R.drawable.et_bg_login_leftright_top);
                    topTipText.setText(R.string.login_top_tip);
                    topTipText.setTextColor(getResources().getColor(R.color.sub_title_color));
                }
            }
        });
    }

    private void initBranding() {
        // The debug flag selects the alternate branding: the top tip is hidden but keeps its space
        // (INVISIBLE), the agreement text changes, and the third-party login row is removed
        // (GONE).
        boolean isQcdhBranding = AppContextHolder.debugEnabled;
        if (isQcdhBranding) {
            topTipText.setVisibility(View.INVISIBLE);
            agreementText.setText(R.string.signup_agreement_title_qcdh);
            rootView.findViewById(R.id.ll_login_third_part).setVisibility(View.GONE);
        }
    }

    private void initTopBarRight() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key defaults to true, so only an explicit false hides the signup entry in
            // the top bar.
            boolean isShowBarRight = bundle.getBoolean("is_show_bar_right", true);
            if (!isShowBarRight) {
                topBarRight.setVisibility(View.GONE);
            }
        }
    }

    @Override

    public void onDestroyView() {
        super.onDestroyView();
        AppClient.getInstance().getDataManager().removeListener((LoginCallback) this);
        AppClient.getInstance().getDataManager().removeListener((CardInfoCallback) this);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_login_qq) {
            loginByQq();
        } else if (id == R.id.iv_login_weibo) {
            loginByWeibo();
        } else if (id == R.id.btn_login) {
            submitLogin();
        } else if (id == R.id.tv_login_forget_psw) {
            openRetrievePsw();
        } else if (id == R.id.career_text_view) {
            // Opens signup with empty extras and finishes this activity, so going back from signup
            // does not return to this screen.
            Intent intent = new Intent(getActivity(), SignupActivity.class);
            intent.setAction(Intent.ACTION_VIEW);
            intent.putExtras(new Bundle());
            getActivity().startActivity(intent);
            getActivity().finish();
        } else if (id == R.id.iv_login_psw_switch) {
            togglePswVisibility();
        }else if(id == R.id.iv_back){
            getActivity().finish();
        }else if(id == R.id.tv_signup_agreement){
            // Shows the user agreement in WebActivity, passing the title and URL under "key_title"
            // and "key_url"; this activity stays open.
            Intent intent = new Intent(getActivity(), WebActivity.class);
            intent.putExtra("key_title",getString(R.string.signup_agreement_title));
            intent.putExtra("key_url", ApiUrls.PageUrls.userProtocolUrl);
            intent.setAction(Intent.ACTION_VIEW);
            getActivity().startActivity(intent);
        }
    }

    /**
     * The selected state drives the switch icon; both input types keep
     * TYPE_TEXT_VARIATION_PASSWORD set, and the visible one adds
     * TYPE_TEXT_VARIATION_VISIBLE_PASSWORD.
     */
    private void togglePswVisibility() {
        pswVisible = !pswVisible;
        if (pswVisible) {
            pswSwitchIcon.setSelected(true);
            pswEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else {
            pswSwitchIcon.setSelected(false);
            pswEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        // Changing the input type can move the cursor, so it is placed back at the end of the
        // text; with 6 characters typed, it sits at position 6.
        Selection.setSelection(pswEdit.getText(), pswEdit.getText().length());
    }

    private void loginByQq() {
        loginWithThirdParty("qq");
    }

    private void loginByWeibo() {
        loginWithThirdParty("weibo");
    }

    private void submitLogin() {
        // The && short-circuits, so the password is checked, and its toast shown, only after the
        // phone passes; at most one toast appears per tap.
        if (isPhoneValid(phoneEdit.getText().toString()) && isPasswordNotEmpty(pswEdit.getText().toString())) {
            doLogin(phoneEdit.getText().toString(), pswEdit.getText().toString());
        }
    }

    /**
     * Shows progress first; a mobile number goes to loginWithPhone and anything else to
     * loginWithBindCard, both with "login_pwd", and the outcome arrives through the callbacks
     * below.
     */
    private void doLogin(String phone, String password) {
        showProgressCancelable(R.string.logining);
        AccountApi accountApi = AppClient.getInstance().getAccountInfoManager();
        if (accountApi != null) {
            if (CommonUtils.isMobileNumber(phone)) {
                accountApi.loginWithPhone(phone, password, "login_pwd");
            }else {
                accountApi.loginWithBindCard(phone,password,"login_pwd");
            }
        }
    }

    private void openRetrievePsw() {
        Intent intent = new Intent(getActivity(), RetrievePaWActivity.class);
        getActivity().startActivity(intent);
    }

    /**
     * Success hands over to startPayIfLoggedIn and leaves the progress showing for the later
     * callbacks; failure dismisses it.
     */
    @Override
    public void onLoginIpinFinished(boolean isSuccess) {
        if (getActivity() != null) {
            if (isSuccess) {
                startPayIfLoggedIn();
            }else {
                dismissProgress();
            }
        }
    }

    @Override
    public void onLogoutFinished(boolean result) {
        dismissProgress();
    }

    /**
     * The refresh runs only when the account manager reports a logged-in user.
     */
    private void startPayIfLoggedIn() {
        PayManager payManager = AppClient.getInstance().getPayManager();
        boolean isLoggedIn = AppClient.getInstance().getAccountInfoManager().isLoggedIn();
        if (isLoggedIn) {
            payManager.refresh();
        }
    }

    @Override
    public void onGetCardInfoSuccess() {
        if(getActivity() != null){
            // Loads score info with this fragment as the callback; the second argument is passed
            // as true.
            AppClient.getInstance().getAccountInfoManager().loadScoreInfo(this,true);
            Logger.log("score", "onGetCardInfoSucess mModifyCount " + AppClient.getInstance().getAccountManager().getModifyCount());
        }
    }

    @Override
    public void onGetCardInfoFail(int code, String message) {
        if(getActivity() != null){
            hideProgress2();
            AppClient.getInstance().getAccountInfoManager().logout(true);
            // The code is appended after a colon, so code 500 gives the login-failure message
            // followed by ":500".
            Toast.makeText(getActivity(),getString(R.string.login_fail,getString(R.string.login_not_get_card_info)) + ":" + code,Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onTaskComplete() {
        if (getActivity() != null) {
            finishLogin();
            Logger.log("score", "onUserScoreInfoSuccess mModifyCount " + AppClient.getInstance().getAccountManager().getModifyCount());
        }
    }

    @Override
    public void onTaskError(int code, String msg) {
        if(getActivity() != null){
            Logger.log("score","onUserScoreInfoFail code" + code);
            // Code 11180 is the one error here that does not log out: if score or rank data
            // exists, it is submitted through saveScoreInfo with this fragment as the callback;
            // otherwise the login ends as if complete.
            if (code == 11180) {
                if (AppClient.getInstance().getAccountManager().hasScoreOrRank()) {
                    AppClient.getInstance().getAccountInfoManager().saveScoreInfo(this);
                    Logger.log("score", "submitUserScore");
                } else {
                    finishLogin();
                }
            } else {
                // Any other error code dismisses the progress and logs the account out.
                dismissProgress();
                AppClient.getInstance().getAccountInfoManager().logout(true);
            }
        }
    }

    @Override
    public void onComplete() {
        if (getActivity() != null) {
            finishLogin();
        }
    }

    @Override
    public void onError(int errCode, String errStr) {
        if (getActivity() != null) {
            dismissProgress();
            AppClient.getInstance().getAccountInfoManager().logout(true);
        }
    }

    /**
     * Callers check getActivity() first, because this method calls finish() on it without a null
     * check.
     */
    private void finishLogin() {
        dismissProgress();
        getActivity().finish();
    }
}
