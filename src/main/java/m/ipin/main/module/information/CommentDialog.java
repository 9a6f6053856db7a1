/*
 * A comment input dialog that hands trimmed text to one CommentSubmitListener. A text watcher
 * enables the send button only while the input holds non-blank text. Pressing send passes the
 * current mode and text to the listener, then dismisses the dialog without clearing the text, so
 * the caller calls clearInput after a successful post. The caller sets the mode (1 for a new
 * comment, 2 for a reply) and the reply name before show(), which picks the hint and asks for the
 * soft keyboard.
 */
package m.ipin.main.module.information;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import m.ipin.common.widgets.dialog.BaseDialog;
import m.ipin.main.R;

public class CommentDialog extends BaseDialog
        implements DialogInterface.OnKeyListener, View.OnClickListener {

    private EditText commentInput;
    private TextView sendButton;
    /**
     * 1 means a new comment and 2 a reply. Any other value leaves the hint unchanged in show().
     */
    private int mode;
    private CommentSubmitListener submitListener;
    private String replyToName;


    public CommentDialog(Context context, int mode) {
        super(context);
        this.mode = mode;
        initViews();
        bindListeners();
    }

    private void bindListeners() {
        commentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Whitespace-only input counts as empty, so "  " keeps send disabled.
                if (!TextUtils.isEmpty(s.toString().trim())) {
                    sendButton.setEnabled(true);
                } else {
                    sendButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        setOnKeyListener(this);
        sendButton.setOnClickListener(this);
    }

    private void initViews() {
        // Inflated with no parent, so layout params on the XML root are not applied.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_comment_dialog, null, false);
        sendButton = (TextView) contentView.findViewById(R.id.tv_send);
        commentInput = (EditText) contentView.findViewById(R.id.et_comment);
        setContentView(contentView);
    }

    @Override
    public void show() {
        commentInput.requestFocus();
        // Asks for the soft keyboard to be shown when the dialog window gets focus.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        // mode 1: new comment, mode 2: reply
        if (mode == 1) {
            commentInput.setHint(getContext().getString(R.string.info_comment_hint));
        } else if (mode == 2 && !TextUtils.isEmpty(replyToName)) {
            // The reply hint is the reply-to text plus the name plus a colon. In mode 2 with an
            // empty name the previous hint stays.
            commentInput.setHint(getContext().getString(R.string.info_comment_reply_to) + replyToName + ":");
        }
        super.show();
    }

    public void setMode(int type) {
        this.mode = type;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_send) {
            if (submitListener != null) {
                // Trims first, then deletes every newline, so "hi\nthere " becomes "hithere".
                String comment = commentInput.getText().toString().trim().replaceAll("\n", "");
                submitListener.onSubmit(mode, comment);
            }
            // Dismisses whether or not a listener is set, and keeps the typed text.
            dismiss();
        }
    }

    public void clearInput() {
        commentInput.setText("");
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
        }
        // Returning false lets default key handling continue after the dismiss.
        return false;
    }

    public void setSubmitListener(CommentSubmitListener submitListener) {
        this.submitListener = submitListener;
    }

    public void setReplyToName(String replyToName){
        this.replyToName = replyToName;
    }

    public interface CommentSubmitListener {
        void onSubmit(int mode, String comment);
    }

}
