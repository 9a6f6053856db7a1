/*
 * Runs the sign-up screen: phone, password and SMS-code fields, a get-code button with a 120-step
 * countdown, an agreement link, a top-bar shortcut to the login screen, and QQ and Weibo buttons.
 * onCreateView builds the views, adjusts the layout for debugEnabled and for the is_from_bind
 * argument, and registers with the data manager until onDestroyView. Submitting validates the
 * input and calls loginWithPassword with the code. onLoginIpinFinished then either saves score
 * info, which continues in onComplete or onError, or goes straight to finishSignup. In bind mode a
 * bind-success dialog is shown instead of closing the screen, and is_from_bind is passed on
 * whenever the screen hands over to LoginActivity.
 */
package com.quametra.module.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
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
import com.quametra.utils.ZybFormatUtils;
import com.quametra.widgets.dialogs.BindSuccessDialog;
import com.pelnenex.lib.utils.log.Logger;

import m.ipin.common.ApiUrls;
import m.ipin.common.AppClient;
import m.ipin.common.AppContextHolder;
import m.ipin.common.account.callback.ConfigCallback;
import m.ipin.common.account.callback.ErrorCallback;
import m.ipin.common.account.callback.LoginCallback;
import m.ipin.common.account.manager.AccountApi;
import m.ipin.common.analytics.EventTracker;

/**
 * 注册界面Fragment
 * 
 */
public class SignupFragment extends AccountBaseFragment implements
		View.OnClickListener, LoginCallback, ConfigCallback {
	private View rootView;
	private TextView titleView;
	private ImageView backButton, passwordToggle;
	private EditText phoneEdit, passwordEdit, codeEdit;
	private TextView getCodeButton;
	private TextView agreementView;
	private TextView loginTipView;
	private TextView signupButton;
	private ImageView qqLoginButton;
	private ImageView weiboLoginButton;

	private boolean passwordVisible = false;
	/**
	 * Static, so every instance shares it; both startCountdown and the runnable's final tick put
	 * it back to 120.
	 */
	private static int countdownSeconds = 120;
	private final Handler handler = new Handler();
	/**
	 * Set to true as soon as a code request is sent, not only once the countdown starts, so the
	 * button stays disabled while the request is pending.
	 */
	private boolean countingDown = false;
	/**
	 * Read once from the arguments in applyBindMode, then forwarded to LoginActivity and used by
	 * finishSignup to choose between the dialog and closing the screen.
	 */
	private boolean isFromBind = false;

	public static SignupFragment newInstance(Bundle args) {
		SignupFragment fragment = new SignupFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(
				R.layout.fragment_signup, container, false);
		// initViews must come first because it creates loginTipView, which bindClickListeners
		// wires up. applyChannelLayout and applyBindMode can both hide the third-party row.
		initViews();
		applyChannelLayout();
		bindClickListeners();
		AppClient.getInstance().getDataManager().addListener(this);
		applyBindMode();
		return rootView;
	}

	private void applyBindMode() {
		// Without arguments, or without the key, isFromBind stays false and the normal sign-up
		// layout is kept.
		if (getArguments() != null) {
			isFromBind = getArguments().getBoolean("is_from_bind", false);
			if (isFromBind) {
				rootView.findViewById(R.id.ll_sign_third_part).setVisibility(View.GONE);
				signupButton.setText(R.string.signup_and_bind);
			}
		}
	}

	private void bindClickListeners() {
		loginTipView.setOnClickListener(this);
		qqLoginButton.setOnClickListener(this);
		weiboLoginButton.setOnClickListener(this);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		AppClient.getInstance().getDataManager().removeListener(this);
	}

	private void initViews() {
		phoneEdit = (EditText) rootView.findViewById(R.id.et_signup_phone);
		passwordEdit = (EditText) rootView.findViewById(R.id.et_signup_psw);
		codeEdit = (EditText) rootView
				.findViewById(R.id.et_signup_verification_code);
		titleView = (TextView) rootView.findViewById(R.id.tv_topbar_title);
		getCodeButton = (TextView) rootView
				.findViewById(R.id.tv_signup_get_verification_code);
		agreementView = (TextView) rootView
				.findViewById(R.id.tv_signup_agreement);
		signupButton = (TextView) rootView
				.findViewById(R.id.btn_signup);
		passwordToggle = (ImageView) rootView
				.findViewById(R.id.iv_signup_psw_switch);
		backButton = (ImageView) rootView.findViewById(R.id.iv_back);
		qqLoginButton = (ImageView) rootView.findViewById(R.id.iv_login_qq);
		weiboLoginButton = (ImageView) rootView.findViewById(R.id.iv_login_weibo);
		
		// The login shortcut is built in code and given the id tv_login_tip so that onClick can
		// dispatch it like the inflated views.
		FrameLayout topBarRight = (FrameLayout) rootView.findViewById(R.id.fl_topbar_right);
		loginTipView = new TextView(getActivity());
		loginTipView.setId(R.id.tv_login_tip);
		// getDimension already returns pixels, so the size is set in PX to avoid scaling the sp
		// value a second time.
		loginTipView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp_15));
		loginTipView.setTextColor(getResources().getColor(R.color.text_content_color));
		loginTipView.setLayoutParams(new android.widget.FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		loginTipView.setText(R.string.signup_had_account);
		loginTipView.setGravity(Gravity.CENTER);
		topBarRight.addView(loginTipView);
		
		// Starts disabled; updateGetCodeButton just below then enables the button only if the
		// phone field already holds 11 characters.
		getCodeButton.setSelected(false);
		getCodeButton.setClickable(false);
		titleView.setText(getString(R.string.profile_register));
		
		getCodeButton.setOnClickListener(this);
		agreementView.setOnClickListener(this);
		signupButton.setOnClickListener(this);
		passwordToggle.setOnClickListener(this);
		backButton.setOnClickListener(this);

		updateGetCodeButton();
		phoneEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				updateGetCodeButton();
			}
		});
		// Although only the phone length decides the button state, editing the password also
		// re-runs the check.
		passwordEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			@Override
			public void afterTextChanged(Editable s) {
					updateGetCodeButton();
			}
		});
	}

	private void applyChannelLayout() {
		// When debugEnabled is false, the tip is made INVISIBLE, which keeps its space. When it is
		// true, the agreement text is switched and the third-party row is removed with GONE.
		if (!AppContextHolder.debugEnabled) {
			rootView.findViewById(R.id.tv_qcdh_tip).setVisibility(View.INVISIBLE);
		} else {
			agreementView.setText(R.string.signup_agreement_title_qcdh);
			rootView.findViewById(R.id.ll_sign_third_part).setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_signup) {
			submitSignup();
		} else if (id == R.id.tv_signup_get_verification_code) {
			requestCaptcha();
		} else if (id == R.id.iv_signup_psw_switch) {
			togglePasswordVisibility();
		} else if (id == R.id.tv_signup_agreement) {
			// Opens the agreement page in WebActivity, passing the title and URL under the keys
			// key_title and key_url.
			Intent intent = new Intent(getActivity(), WebActivity.class);
			intent.putExtra("key_title",
					getString(R.string.signup_agreement_title));
			intent.putExtra("key_url", ApiUrls.PageUrls.userProtocolUrl);
			intent.setAction(Intent.ACTION_VIEW);
			getActivity().startActivity(intent);
		} else if (id == R.id.iv_back) {
			getActivity().finish();
		} else if (id == R.id.tv_login_tip) {
			// Hands over to the login screen, carrying isFromBind along, and closes this one.
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			Bundle bundle = new Bundle();
			bundle.putBoolean("is_from_bind", isFromBind);
			intent.putExtras(bundle);
			startActivity(intent);
			getActivity().finish();
		} else if (id == R.id.iv_login_qq) {
			onQqLoginClick();
		} else if (id == R.id.iv_login_weibo) {
			onWeiboLoginClick();
		}
	}

	private void togglePasswordVisibility() {
		passwordVisible = !passwordVisible;
		if (passwordVisible) {
			passwordToggle.setSelected(true);
			passwordEdit
					.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		} else {
			passwordToggle.setSelected(false);
			passwordEdit
					.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
		Editable etable = passwordEdit.getText();
		Selection.setSelection(etable, etable.length());
	}
	
	/**
	 * Returns early during a countdown so that text edits cannot re-enable the button. Otherwise
	 * an 11-character trimmed phone (e.g. "12345678901") enables it, and any other length disables
	 * it.
	 */
	private void updateGetCodeButton() {
		if (isCountingDown()) {
			return;
		}
		
		int textCount = phoneEdit.getText().toString().trim().length();
		if (textCount == 11) {
			getCodeButton.setSelected(true);
			getCodeButton.setClickable(true);
			getCodeButton.setTextColor(getResources().getColor(R.color.white));
		} else {
			getCodeButton.setSelected(false);
			getCodeButton.setClickable(false);
			getCodeButton
					.setTextColor(getResources().getColor(R.color.login_get_vc_default_color));
		}
	}

	private boolean isCountingDown() {
		return countingDown;
	}

	private void requestCaptcha() {
		// Sends nothing unless ZybFormatUtils.validatePhone accepts the raw phone text.
		boolean validated = ZybFormatUtils.validatePhone(getActivity(), phoneEdit.getText().toString());
		if (!validated) {
			return;
		}

		// Disabling the button and setting countingDown before the request blocks a second tap
		// while it is pending; onError undoes both.
		getCodeButton.setClickable(false);
		getCodeButton.setSelected(false);
		countingDown = true;
		showSendingCaptchaProgress();

		AppClient.getInstance().getAccountInfoManager().requestRegisterSmsCode(phoneEdit.getText().toString(), new ErrorCallback() {
			@Override
			public void onMessage(String info) {
				if (getActivity() == null) {
					return;
				}
				hideLoadingIndicator();
				startCountdown();
			}

			@Override
			public void onError(int errorCode, String msg) {
				if (getActivity() == null) {
					return;
				}
				Logger.error("mes", errorCode + " error");
				// countingDown is cleared before updateGetCodeButton runs, so its early return
				// does not fire and the button reflects the current phone length.
				countingDown = false;
				updateGetCodeButton();
				hideLoadingIndicator();
			}
		});
	}

	/**
	 * 请求注册
	 * */
	private void submitSignup() {
		// Phone and code are trimmed before sending, but the phone is validated from the raw text
		// and the password is sent as typed.
		String phone = phoneEdit.getText().toString().trim();
		String psw = passwordEdit.getText().toString();
		String code = codeEdit.getText().toString().trim();
		boolean validateFlag = ZybFormatUtils.validatePhone(getActivity(), phoneEdit.getText().toString());
		if (validateFlag && checkPassword()) {
			// The code text must pass isPasswordValid before anything is sent; otherwise the user
			// is asked for the captcha.
			if (!isPasswordValid(code)) {
				Toast.makeText(getActivity(),
						R.string.signup_please_iput_captcha, Toast.LENGTH_LONG)
						.show();
			} else {
				// loginWithPassword takes no callback here; this fragment is a LoginCallback and
				// registered itself with the data manager in onCreateView.
				AccountApi dataManager = AppClient.getInstance().getAccountInfoManager();
				if (dataManager != null) {
					showProgressCancelable(R.string.signuping);
					
					dataManager.loginWithPassword(phone, psw, code);
					// The event is logged right after the call is made, only when an account
					// manager exists, not when sign-up succeeds.
					EventTracker.onEvent(getActivity(),"me_sign_done");
				}
			}
		}
	}

	private boolean checkPassword() {
		boolean flag = false;
		String password = passwordEdit.getText().toString();
		if (TextUtils.isEmpty(password)) {
			Toast.makeText(getActivity(), R.string.signup_please_iput_psw,
					Toast.LENGTH_LONG).show();
		} else if (password.length() < 6 || password.length() > 18) {
			Toast.makeText(getActivity(), R.string.signup_psw_hint,
					Toast.LENGTH_LONG).show();
		} else {
			flag = true;
		}
		return flag;
	}

	/**
	 * countingDown was already set in requestCaptcha, so it is not set again here.
	 */
	private void startCountdown() {
		getCodeButton.setSelected(false);
		getCodeButton.setClickable(false);
		getCodeButton
				.setTextColor(getResources().getColor(R.color.login_get_vc_default_color));
		countdownSeconds = 120;
		handler.post(countdownRunnable);
	}

	/**
	 * Shows the current value and then decrements it, so a fresh start displays 120 down to 1
	 * before resetting. It stops rescheduling once the fragment has no activity.
	 */
	private final Runnable countdownRunnable = new Runnable() {
		@Override
		public void run() {
			if (getActivity() == null) {
				return;
			}
			getCodeButton.setText(getActivity().getString(
					R.string.signup_minute_count, countdownSeconds));
			countdownSeconds--;
			if (countdownSeconds > 0) {
				handler.postDelayed(this, 1000);
			} else {
				countdownSeconds = 120;
				getCodeButton.setSelected(true);
				getCodeButton.setClickable(true);
				getCodeButton
						.setTextColor(getResources().getColor(R.color.white));
				getCodeButton.setText(getString(R.string.signup_get_captcha));
				// Clearing the flag first lets updateGetCodeButton run past its early return, so
				// the button is disabled again if the phone field no longer holds 11 characters.
				countingDown = false;
				updateGetCodeButton();
			}
		}
	};
	
	private void onQqLoginClick() {
		loginWithThirdParty("qq");
	}
	
	private void onWeiboLoginClick() {
		loginWithThirdParty("weibo");
	}
	
	@Override
	public void onLoginIpinFinished(boolean success) {
		if (getActivity() == null) {
			return;
		}
		// The progress is dismissed on both outcomes; a failed login only does this.
		dismissProgress();
		// If config is still needed, finishSignup waits for onComplete. A failed login only
		// dismisses the progress.
		if (success) {
			if (AppClient.getInstance().getAccountManager().needsConfig()) {
				// Passes this as the ConfigCallback, so the flow continues in onComplete or
				// onError.
				AppClient.getInstance().getAccountInfoManager().saveScoreInfo(this);
			} else {
				finishSignup();
			}
		}
	}

	private void finishSignup() {
		// In bind mode a BindSuccessDialog is shown and the activity is left open; otherwise a
		// success toast is shown and the activity is closed.
		if (isFromBind) {
			BindSuccessDialog dialog = new BindSuccessDialog(getActivity(), 2);
			dialog.show();
		} else {
			Toast.makeText(getActivity(), R.string.signup_success_tips, Toast.LENGTH_SHORT)
					.show();
			getActivity().finish();
		}
	}
	
	@Override
	public void onLogoutFinished(boolean success) {
		dismissProgress();
	}

	@Override
	public void onComplete() {
		if (getActivity() == null) {
			return;
		}
			finishSignup();
	}

	@Override
	public void onError(int errCode, String info) {
		// Reached when saving config failed after login succeeded. It shows the error code after a
		// colon, logs out and reopens LoginActivity with the same isFromBind value.
		if (getActivity() == null) {
			return;
		}
		String informStr = getString(R.string.signup_success_reset_login_tips)
				+ ":" + errCode;
		Toast.makeText(getActivity(), informStr, Toast.LENGTH_SHORT).show();
		AppClient.getInstance().getAccountInfoManager().logout(true);
		
		Intent intent = new Intent(getActivity(), LoginActivity.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("is_from_bind", isFromBind);
		intent.putExtras(bundle);
		startActivity(intent);
		getActivity().finish();
	}

}
