package m.ipin.common.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import m.ipin.common.R;

/**
 * Dialog without title or window frame (MutiDialogStyle), so the content view alone shows.
 * Subclasses with a title, a message and cancel/confirm buttons build them with setupTipView.
 */
public class BaseDialog extends Dialog implements View.OnClickListener {

    public BaseDialog(Context context) {
        super(context, R.style.MutiDialogStyle);
    }

    /**
     * Sets layout_tip_dialog as the content, pay_dialog_w wide. Cancel dismisses, confirm calls
     * onConfirm.
     */
    protected void setupTipView(CharSequence title, CharSequence message, CharSequence confirmText) {
        int width = getContext().getResources().getDimensionPixelSize(R.dimen.pay_dialog_w);
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_tip_dialog, null);
        setContentView(contentView);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = width;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(lp);
        ((TextView) contentView.findViewById(R.id.tv_dialog_tip1)).setText(title);
        ((TextView) contentView.findViewById(R.id.tv_dialog_tip2)).setText(message);
        TextView confirmView = (TextView) contentView.findViewById(R.id.tv_confirm);
        confirmView.setText(confirmText);
        confirmView.setOnClickListener(this);
        contentView.findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_confirm) {
            onConfirm();
        } else {
            dismiss();
        }
    }

    protected void onConfirm() {
        dismiss();
    }
}
