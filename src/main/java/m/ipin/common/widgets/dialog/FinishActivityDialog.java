package m.ipin.common.widgets.dialog;

import android.app.Activity;
import android.content.Context;

import m.ipin.common.R;

/**
 * Tells the user that the service is not open to them. With finishActivity, confirming also
 * closes the hosting activity, whose page cannot be used.
 */
public class FinishActivityDialog extends BaseDialog {

    private Context context;
    private boolean finishActivity;

    public FinishActivityDialog(Context context) {
        this(context, false);
    }

    public FinishActivityDialog(Context context, boolean finishActivity) {
        super(context);
        this.context = context;
        this.finishActivity = finishActivity;
        setCanceledOnTouchOutside(false);
        setupTipView(context.getString(R.string.finish_activity_dialog_title),
                context.getString(R.string.finish_activity_dialog_msg),
                context.getString(R.string.dialog_button_ok));
    }

    @Override
    protected void onConfirm() {
        dismiss();
        if (finishActivity && context instanceof Activity) {
            ((Activity) context).finish();
        }
    }
}
