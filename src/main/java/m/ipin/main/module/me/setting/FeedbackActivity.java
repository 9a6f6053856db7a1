/*
 * Screen where a user writes feedback, or a question for a volunteer, and sends it through the
 * app's local store. initViews adds a commit label to the top bar, chooses the titles from the
 * "key_form" extra, and prefills the contact field for phone-login users. Tapping the top bar's
 * right area runs submitFeedback. That method checks both inputs, shows progress, and waits for
 * the ResultCallback, which closes the screen on success.
 */
package m.ipin.main.module.me.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnenex.lib.utils.CommonUtils;

import m.ipin.common.AppClient;
import m.ipin.common.account.manager.AccountApi;
import m.ipin.common.feedback.ResultCallback;
import m.ipin.common.global.BaseActivity;
import m.ipin.main.R;

/**
 * 意见反馈
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

    private EditText contactInput;
    private EditText contentInput;
    private TextView commitView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        initViews();
    }

    /**
     * 加载所有view
     */
    private void initViews() {
        contactInput = (EditText) findViewById(R.id.et_feedback_contact);
        contentInput = (EditText) findViewById(R.id.et_feedback_content);

        // The commit label is built in code and added to the shared top bar. The click listener is
        // set on the whole right container, so a tap anywhere in it submits.
        commitView = new TextView(this);
        commitView.setText(R.string.setting_feedback_commit);
        commitView.setTextColor(getResources().getColor(R.color.first_title_color));
        commitView.setGravity(Gravity.CENTER);
        FrameLayout rightLayout = (FrameLayout) findViewById(R.id.fl_topbar_right);
        rightLayout.addView(commitView);
        rightLayout.setOnClickListener(this);

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // set title
        if (getIntent().getStringExtra("key_form").equals("value_feed")) {
            ((TextView) findViewById(R.id.tv_topbar_title)).setText(R.string.setting_user_feelback);
        } else {
            // volunteer ask content
            ((TextView) findViewById(R.id.tv_topbar_title)).setText(R.string.teach_volunteer_ask_title);
            ((TextView) findViewById(R.id.tv_feed_back_sub_title)).setText(R.string.teach_volunteer_ask_sub_title);
            // In volunteer mode the content hint changes along with both titles, so the same form
            // serves two purposes.
            contentInput.setHint(getString(R.string.teach_volunteer_ask_content));
        }
        // set contact
        AccountApi accountApi = AppClient.getInstance().getAccountInfoManager();
        // Only phone logins get a prefilled contact: the account nickname is copied in. Other
        // login types, and logged-out users, start with an empty field.
        if (accountApi.isLoggedIn()){
            if (accountApi.getLoginType().equals("phone")) {
                contactInput.setText(AppClient.getInstance().getAccountManager().getUserInfo().getNickname());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The right top-bar container is the only view registered with this listener, so every call
     * here means submit.
     */
    @Override
    public void onClick(View view) {

        submitFeedback();

    }

    /**
     * 提交意见反馈
     */
    private void submitFeedback() {
        // Contact is optional, so an empty field skips validation, but any text there must pass
        // isContactValid; content is required. Example: contact "abc" with content filled shows
        // the format error and sends nothing.
        if (!TextUtils.isEmpty(contactInput.getText().toString())
                && !isContactValid()) {
            Toast.makeText(FeedbackActivity.this, R.string.setting_feedback_contact_format_err, Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(contentInput.getText().toString())) {
            Toast.makeText(FeedbackActivity.this, R.string.setting_feedback_content_empty, Toast.LENGTH_SHORT).show();
        } else {
            // 提交意见
            showProgress(R.string.setting_feedback_commiting, true);

            String contact = contactInput.getText().toString();
            // The contact is sent exactly as typed and may be empty.
            AppClient.getInstance().getLocalStore().submitFeedback(contact, contentInput.getText().toString(), new ResultCallback() {

                @Override
                public void onResult(boolean isSuccess) {
                    // The result can arrive after the user has left. In that case the progress,
                    // toasts and finish are all skipped.
                    if (!isFinished() && !isFinishing()) {
                        hideProgress();
                        if (isSuccess) {
                            Toast.makeText(FeedbackActivity.this, R.string.setting_feedback_commit_done, Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            // On failure the screen stays open with the text intact, so the user
                            // can submit again.
                            Toast.makeText(FeedbackActivity.this, R.string.seting_feedback_commit_fail, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });

        }
    }

    /**
     * Passes if any of three checks succeeds, tried in order: mobile number, a six-digit run, then
     * e-mail. Later checks run only when earlier ones fail.
     */
    private boolean isContactValid() {
        String contact = contactInput.getText().toString();
        boolean isMobile = CommonUtils.isMobileNumber(contact);
        if (isMobile) {
            return true;
        }
        boolean isZipCode = CommonUtils.containsSixDigits(contact);
        if (isZipCode) {
            return true;
        }
        return CommonUtils.isEmail(contact);
    }

}
