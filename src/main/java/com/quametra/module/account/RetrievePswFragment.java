/*
 * Runs the password-reset screen, where the user enters a phone number, asks for an SMS code, then
 * submits that code with a new password. The get-code button is enabled only while the trimmed
 * phone text is 11 characters long and no countdown is running. A successful code request starts a
 * countdown that a Handler reposts once a second. Submitting validates the input and calls
 * resetPassword, whose callback goes to onStatusRefreshed or onStatusFailed. The card-info, task
 * and config callbacks form a chain: card info loads score info, and error 11180 may save score
 * info, with each step ending by closing the activity or logging out.
 */
package com.quametra.module.account;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quametra.R;
import com.pelnenex.lib.utils.CommonUtils;
import com.pelnenex.lib.utils.log.Logger;

import m.ipin.common.AppClient;
import m.ipin.common.account.callback.CardInfoCallback;
import m.ipin.common.account.callback.ConfigCallback;
import m.ipin.common.account.callback.ErrorCallback;
import m.ipin.common.account.callback.StatusCallback;
import m.ipin.common.account.callback.TaskCallback;
import m.ipin.common.pay.PayManager;

/**
 * Acts as the TaskCallback handed to loadScoreInfo and as the ConfigCallback handed to
 * saveScoreInfo, so later steps of the account flow come back to this object.
 */
public class RetrievePswFragment extends AccountBaseFragment implements
		View.OnClickListener, CardInfoCallback, TaskCallback, ConfigCallback {
	View rootView;
	TextView titleView;
	ImageView backButton, passwordToggle;
	EditText phoneEdit, passwordEdit, codeEdit;
	TextView getCodeButton, submitButton;
	/**
	 * Created with the no-argument constructor, so it posts to the looper of the thread that
	 * constructs the fragment; the countdown runnable touches views through it.
	 */
	Handler handler = new Handler();
	/**
	 * Static, so the remaining seconds are shared by every instance of this fragment. They are
	 * reset to 120 when a countdown starts and when it reaches zero.
	 */
	private static int countdownSeconds = 120;
	/**
	 * Per instance, unlike the static seconds; updateGetCaptchaButton reads it so that typing in
	 * the phone field cannot re-enable the button mid-countdown.
	 */
	private boolean countingDown = false;
	private boolean passwordVisible = false;
	/**
	 * Pending countdown posts are not removed in onDestroy, so the runnable checks this flag and
	 * stops touching views once it is false.
	 */
	boolean isActive = true;

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(
				R.layout.fragment_retrieve_paw, container, false);
		initViews();
		setListeners();
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Matches the addListener call in setListeners, so the fragment is not left registered
		// once its views are gone.
		AppClient.getInstance().getDataManager().removeListener(this);
	}

	public static RetrievePswFragment newInstance(Bundle args) {
		RetrievePswFragment fragment = new RetrievePswFragment();
		fragment.setArguments(args);
		return fragment;
	}

	private void initViews() {
		titleView = (TextView) rootView.findViewById(R.id.tv_topbar_title);
		backButton = (ImageView) rootView.findViewById(R.id.iv_back);
		phoneEdit = (EditText) rootView.findViewById(R.id.et_retrieve_phone);
		passwordEdit = (EditText) rootView.findViewById(R.id.et_retrieve_psw);
		codeEdit = (EditText) rootView
				.findViewById(R.id.et_retrieve_verification_code);
		passwordToggle = (ImageView) rootView
				.findViewById(R.id.iv_retrieve_psw_switch);
		getCodeButton = (TextView) rootView
				.findViewById(R.id.tv_retrieve_get_verification_code);
		submitButton = (TextView) rootView
				.findViewById(R.id.btn_retrieve);
	}

	/**
	 * Must run after initViews, because every view it touches is looked up there.
	 */
	private void setListeners() {
		titleView.setText(getString(R.string.profile_retrieve));
		backButton.setOnClickListener(this);
		getCodeButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		passwordToggle.setOnClickListener(this);
		phoneEdit.addTextChangedListener(new PhoneTextWatcher());

		AppClient.getInstance().getDataManager().addListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.iv_back) {
			getActivity().finish();
		} else if (id == R.id.tv_retrieve_get_verification_code) {
			requestCaptcha();
		} else if (id == R.id.btn_retrieve) {
			submitRetrieve();
		} else if (id == R.id.iv_retrieve_psw_switch) {
			togglePasswordVisibility();
		}
	}

	/**
	 * Flips between the visible-password and masked-password input types and keeps the toggle
	 * icon's selected state in step with them.
	 */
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
		// Changing the input type can move the cursor, so it is put back at the end of the typed
		// password.
		Selection.setSelection(etable, etable.length());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		isActive = false;
	}

	/**
	 * 提交找回密码请求
	 * */
	private void submitRetrieve() {
		// Checks run in order (phone, then a non-empty code, then password), so only the first
		// failure shows a toast.
		if (checkPhoneInput()) {
			String phoneStr = phoneEdit.getText().toString().trim();
			// The password is not trimmed, so spaces count toward the 6 to 18 length rule in
			// checkPassword.
			String passwordStr = passwordEdit.getText().toString();
			String codeStr = codeEdit.getText().toString().trim();
			if (TextUtils.isEmpty(codeStr)) {
				Toast.makeText(getActivity(),
						R.string.find_pwd_input_vali_code, Toast.LENGTH_SHORT)
						.show();
			} else if (checkPassword()) {
				showProgress2(R.string.retrieve_requesting, false);
				// The reset reports through onStatusRefreshed and onStatusFailed below; this
				// fragment's own onComplete and onError serve the config step.
				AppClient.getInstance().getAccountInfoManager().resetPassword(phoneStr, passwordStr, codeStr, new StatusCallback() {
					@Override
					public void onError(int code) {
						onStatusFailed(code);
					}

					@Override
					public void onComplete() {
						onStatusRefreshed();
					}
				});
			}
		}
	}

	/**
	 * The runnable shows the current value and then decrements it. Starting at 120, the button
	 * shows 120, 119, …, 1. When 1 drops to 0, the counter resets and the button is re-enabled,
	 * about 119 seconds after the first tick.
	 */
	Runnable countdownRunnable = new Runnable() {
		@Override
		public void run() {
			if (isActive) {
				getCodeButton.setText(getString(R.string.vali_code_hint,
						countdownSeconds));
				countdownSeconds--;
				if (countdownSeconds > 0) {
					handler.postDelayed(this, 1000);
				} else {
					// The counter is put back to 120 here as well as in startCountdown, because
					// the static value is shared with any other instance.
					countdownSeconds = 120;
					countingDown = false;
					getCodeButton.setSelected(true);
					getCodeButton.setClickable(true);
					getCodeButton.setTextColor(getResources().getColor(R.color.white));
					getCodeButton.setText(getString(R.string.signup_get_captcha));
				}
			}
		}
	};

	/**
	 * The button is disabled and countingDown is set before the first tick, so afterTextChanged
	 * cannot re-enable it while the countdown runs.
	 */
	private void startCountdown() {
		getCodeButton.setSelected(false);
		getCodeButton.setClickable(false);
		getCodeButton
				.setTextColor(getResources().getColor(R.color.login_get_vc_default_color));
		countdownSeconds = 120;
		countingDown = true;
		handler.post(countdownRunnable);
	}

	public class PhoneTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start,
				int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			updateGetCaptchaButton();
		}
	}

	/**
	 * Only the trimmed length is checked: "12345678901" enables the button, and adding a twelfth
	 * character disables it again. Format checking is left to checkPhoneInput at click time.
	 */
	private void updateGetCaptchaButton() {
		int textCount = phoneEdit.getText().toString().trim().length();
		if (textCount == 11 && !countingDown) {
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

	/**
	 * Reads the untrimmed text and returns true only when CommonUtils.isMobileNumber accepts it;
	 * an empty field and a bad format each get their own long toast.
	 */
	private boolean checkPhoneInput() {
		boolean flag = false;
		String phone = phoneEdit.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			Toast.makeText(getActivity(), R.string.signup_please_iput_phone,
					Toast.LENGTH_LONG).show();
		} else if (!CommonUtils.isMobileNumber(phone)) {
			Toast.makeText(getActivity(), R.string.signup_phone_format_error,
					Toast.LENGTH_LONG).show();
		} else {
			flag = true;
		}
		return flag;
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
	 * 请求验证码
	 * */
	private void requestCaptcha() {
		// The countdown starts only after the request reports a message. On error, only the
		// loading indicator is hidden, so the button stays usable for another try. Both callbacks
		// check getActivity because they can arrive after the fragment has detached.
		if (checkPhoneInput()) {
			showSendingCaptchaProgress();
			AppClient.getInstance().getAccountInfoManager().requestResetPasswordSmsCode(phoneEdit.getText().toString(), new ErrorCallback() {
				@Override
				public void onMessage(String info) {
					if (getActivity() == null)
						return;
					hideLoadingIndicator();
					startCountdown();
				}

				@Override
				public void onError(int errorCode, String msg) {
					if (getActivity() != null)
						hideLoadingIndicator();
				}
			});
		}

	}

	/**
	 * Success path of resetPassword.
	 */
	public void onStatusRefreshed() {
		if (getActivity() == null) {
			return;
		}
		refreshPayState();
	}

	/**
	 * 刷新支付信息
	 */
	private void refreshPayState() {
		PayManager pm = AppClient.getInstance().getPayManager();
		// The payment state is refreshed only when the account manager reports a logged-in user.
		if (AppClient.getInstance().getAccountInfoManager().isLoggedIn()) {
			pm.refresh();
		}
	}

	/**
	 * Failure path of resetPassword: the progress is hidden and the screen stays open so the user
	 * can try again.
	 */
	public void onStatusFailed(int errCode) {
		if (getActivity() == null) {
			return;
		}
		hideProgress2();
	}

	@Override
	public void onTaskComplete() {
		if (getActivity() == null) {
			return;
		}
		hideProgress2();
		getActivity().finish();
	}

	@Override
	public void onTaskError(int errCode, String info) {
		if (getActivity() == null) {
			return;
		}

		// Error 11180 is not treated as a failure. If config is still needed, it is requested and
		// the flow ends in onComplete or onError. Otherwise the activity closes. Any
		// other code logs the user out and keeps the screen open.
		if (errCode == 11180) {
			if (AppClient.getInstance().getAccountManager().needsConfig()) {
				AppClient.getInstance().getAccountInfoManager().saveScoreInfo(this);
			} else {
				hideProgress2();
				getActivity().finish();
			}
		} else {
			hideProgress2();
			AppClient.getInstance().getAccountInfoManager().logout(true);
		}
	}

	@Override
	public void onComplete() {
		if (getActivity() == null) {
			return;
		}
		hideProgress2();
		getActivity().finish();
	}

	@Override
	public void onError(int errCode, String message) {
		hideProgress2();
		AppClient.getInstance().getAccountInfoManager().logout(true);
		if (getActivity() != null) {
			getActivity().finish();
		}
	}

	@Override
	public void onGetCardInfoSuccess() {
		if (getActivity() == null) {
			return;
		}
		// Passes this as the task callback, so the flow continues in onTaskComplete or
		// onTaskError.
		AppClient.getInstance().getAccountInfoManager().loadScoreInfo(this, true);
		Logger.debug("score","onGetCardInfoSucess mModifyCount " + AppClient.getInstance().getAccountManager().getModifyCount());
	}

	@Override
	public void onGetCardInfoFail(int errCode, String info) {
		if (getActivity() == null) {
			return;
		}
		hideProgress2();

		AppClient.getInstance().getAccountInfoManager().logout(true);
		// Builds the login-failure text around the card-info reason and appends the numeric code
		// after a colon, e.g. ":" + 500.
		String informStr = getString(R.string.login_fail,
				getString(R.string.login_not_get_card_info))
				+ ":" + errCode;
		Toast.makeText(getActivity(), informStr, Toast.LENGTH_LONG).show();
	}
}
