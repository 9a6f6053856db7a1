package m.ipin.common.widgets;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.WindowManager;

import m.ipin.common.R;
import m.ipin.common.analytics.EventTracker;
import m.ipin.common.widgets.dialog.BaseDialog;

/**
 * Full-width VIP offer shown where a card is needed. Confirming opens the card shop with the
 * event as its intent_from source, and tracks that event when it is set. The shop offers every
 * card itself, so the product and payFrom of the caller are not passed on.
 */
public class FullWidthDialog extends BaseDialog {

    private Activity activity;
    private String event;

    public FullWidthDialog(Activity activity, String event, int product, int payFrom) {
        super(activity);
        this.activity = activity;
        this.event = event;
        setupTipView(activity.getString(R.string.full_width_dialog_title),
                activity.getString(R.string.full_width_dialog_msg),
                activity.getString(R.string.full_width_dialog_confirm));
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onConfirm() {
        dismiss();
        // By name, as the Router does: the shop is com.quametra.module.pay.VipCardShopActivity.
        Intent intent = new Intent();
        intent.setClassName(activity, "com.quametra.module.pay.VipCardShopActivity");
        intent.putExtra("intent_from", event);
        activity.startActivity(intent);
        if (!TextUtils.isEmpty(event)) {
            EventTracker.onEvent(activity, event);
        }
    }
}
