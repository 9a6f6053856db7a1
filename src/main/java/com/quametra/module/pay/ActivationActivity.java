/*
 * Lets the user activate a card by entering its number and password. Two ActivationTextWatcher
 * instances track whether each field is non-empty and keep canSubmit and the OK button's selected
 * state in step. submitActivation sends the trimmed inputs to the shared PayManager with this
 * activity as the ActionCallback. onSuccess then reads the stored activation result and branches
 * on its code to a dialog, a toast, an alert or VipCardSuccessActivity; onFailure only reports
 * that the request failed.
 */
package com.quametra.module.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.quametra.R;
import com.quametra.widgets.dialogs.BindSuccessDialog;

import m.ipin.common.AppClient;
import m.ipin.common.account.callback.ActionCallback;
import m.ipin.common.global.BaseActivity;
import m.ipin.common.pay.PayManager;
import m.ipin.common.pay.model.ActivationResultModel;

/**
 * Registered under the route path "/pay/activation", so it can be opened by that path through
 * ARouter as well as by an explicit Intent.
 */
@Route(path = "/pay/activation")
public class ActivationActivity extends BaseActivity implements View.OnClickListener, ActionCallback {
    private TextView okButton;
    private EditText cardInput;
    private EditText pwInput;
    private TextView shopButton;
    private ImageView backButton;
    private TextView titleView;
    private Bundle bundle;
    private PayManager activator;
    private boolean needConfirm = false;
    private boolean cardFilled = false;// 卡号是否有值
    private boolean pwFilled = false;// 密码是否有值
    /**
     * True only while both fields hold at least one character; ActivationTextWatcher keeps it in
     * step with okButton's selected state.
     */
    private boolean canSubmit = false;// 是否可以提交请求

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activation);
        readIntentBundle();
        initViews();
        setupViews();
    }

    private void initViews() {
        titleView = findViewById(R.id.tv_topbar_title);
        cardInput = findViewById(R.id.activation_edit_card);
        pwInput = findViewById(R.id.activation_edit_pw);
        okButton = findViewById(R.id.activation_btn_ok);
        shopButton = findViewById(R.id.activation_shop);
        backButton = findViewById(R.id.iv_back);
    }

    private void setupViews() {
        activator = AppClient.getInstance().getPayManager();
        titleView.setText(getString(R.string.profile_activation));
        backButton.setOnClickListener(this);
        okButton.setSelected(false);
        okButton.setOnClickListener(this);
        shopButton.setOnClickListener(this);
        cardInput.setHintTextColor(getResources().getColor(R.color.select_category_view_text_gray));
        pwInput.setHintTextColor(getResources().getColor(R.color.select_category_view_text_gray));
        // Index 0 marks the card field and index 1 the password field; the watcher uses the index
        // to decide which flag to update.
        cardInput.addTextChangedListener(new ActivationTextWatcher(0));
        pwInput.addTextChangedListener(new ActivationTextWatcher(1));
    }


    private void readIntentBundle() {
        Intent intent = getIntent();
        bundle = intent.getBundleExtra("bundle");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.activation_btn_ok) {
            submitActivation();

        } else if (id == R.id.activation_shop) {
            openShop();
        }
    }

    private void submitActivation() {
        // The keyboard is hidden before the canSubmit check, so it closes even when the request is
        // refused with a tip.
        InputMethodManager inputmanager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputmanager != null) {
            inputmanager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
        if (canSubmit) {
            // Progress is shown before the request is sent; both onSuccess and onFailure call
            // hideProgress.
            showProgress(R.string.activation_ing, false);
            activator.activateCard(cardInput.getText().toString().trim(), pwInput.getText().toString().trim(), needConfirm, this);
            needConfirm = false;
        } else {
            showToast(getString(R.string.activation_unable_tip));
        }
    }

    private void openShop() {
        Intent intent = new Intent(this, VipCardShopActivity.class);
        startActivity(intent);
        // This screen finishes after the shop opens. The overdue alert's button differs: it opens
        // the shop and leaves this screen in place.
        finish();
    }

    /**
     * The callback carries no data, so the outcome is read from PayManager's stored activation
     * result. Code 0 shows BindSuccessDialog when the result is marked as a repeat and otherwise
     * opens the success screen; code 11107 also opens the success screen.
     */
    @Override
    public void onSuccess() {
        hideProgress();
        ActivationResultModel resultModel = AppClient.getInstance().getPayManager().getActivationResult();
        int code = resultModel.getCode();
        switch (code) {
            case 0:
                if (resultModel.isRepeat()) {
                    new BindSuccessDialog(this, 3).show();
                } else {
                    goToResult(true);
                }
                break;
            case 11105:// 超过已激活有效期
                showOverdueAlert();
                break;
            case 11107:
                goToResult(true);
                break;
            case 11106:
            case 11108:
                // The message is formatted with the card number from PayManager's stored card
                // info.
                showToast(getString(R.string.activation_activate_numpw_high_or_same, AppClient.getInstance()
                        .getPayManager().getCardInfo().getCardNo()));
                break;
            case 11101:
            case 11102:
            case 11103:
                showToast(getString(R.string.activation_activate_numpw_error));
                break;
            case 11104:// 卡号密码已使用
                // If the used card is bound to the current user, a long toast is shown; otherwise
                // the result screen opens in its failure form.
                if (resultModel.isBindCurrentUser()) {
                    Toast.makeText(this, R.string.activation_activate_numpw_used, Toast.LENGTH_LONG).show();
                } else {
                    goToResult(false);
                }
                break;
            default:
                // Unlisted codes show the server message and the code together; for example,
                // message "busy" with code 500 gives "busy:500".
                Toast.makeText(this, resultModel.getMsg() + ":" + resultModel.getCode(), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void onFailure() {
        // Skipped once isFinished reports true, so no toast or progress change is applied to a
        // closed screen.
        if (!isFinished()) {
            showToast(getString(R.string.activation_activate_request_fail));
            hideProgress();
        }
    }

    private void showOverdueAlert() {
        showCommonAlert(R.string.activation_activate_already_overdue, R.string.activation_activate_already_content,
                R.string.activation_activate_now, R.string.activation_activate_no_yet, new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        Intent intent = new Intent(ActivationActivity.this, VipCardShopActivity.class);
                        startActivity(intent);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        hideCommonAlert();
                    }
                });
    }

    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Starts VipCardSuccessActivity with is_activate_fail set to the inverse of success and
     * is_from_activate set to true. It then finishes this screen, so Back does not return to the
     * form.
     */
    private void goToResult(boolean success) {
        Intent intent = new Intent(ActivationActivity.this, VipCardSuccessActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_activate_fail", !success);
        bundle.putBoolean("is_from_activate", true);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    /**
     * Shared by both fields, with inputIndex choosing the field. Example: typing into the card
     * field while the password is empty sets cardFilled but leaves canSubmit false; typing a
     * password afterwards finds cardFilled true and enables submit. Emptying either field disables
     * submit at once.
     */
    public class ActivationTextWatcher implements TextWatcher {
        private final int inputIndex;

        public ActivationTextWatcher(int i) {
            this.inputIndex = i;
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (inputIndex == 0) {
                if (cardInput.getText().length() > 0) {
                    cardFilled = true;
                    if (pwFilled) {
                        okButton.setSelected(true);
                        canSubmit = true;
                    }
                } else {
                    cardFilled = false;
                    okButton.setSelected(false);
                    canSubmit = false;
                }
            }
            if (1 == inputIndex) {
                if (pwInput.getText().length() > 0) {
                    pwFilled = true;
                    if (cardFilled) {
                        okButton.setSelected(true);
                        canSubmit = true;
                    }
                } else {
                    pwFilled = false;
                    okButton.setSelected(false);
                    canSubmit = false;
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

    }
}
