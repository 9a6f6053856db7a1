package m.ipin.common.widgets.dialog;

import android.app.Activity;
import android.content.Context;

import m.ipin.common.AppClient;
import m.ipin.common.R;
import m.ipin.common.router.Router;

/**
 * Asks for the exam score before a feature that needs it. Confirming opens the login page when
 * nobody is logged in, otherwise the add-score page, for result under the given type, so the
 * caller can resume the feature in onActivityResult. Types 0, 1, 3 and 4 (upgrade, admission
 * schools, form, heat monitor) have their own message.
 */
public class AddScoreDialog extends BaseDialog {

    private Context context;
    private int type;

    public AddScoreDialog(Context context, int type) {
        super(context);
        this.context = context;
        this.type = type;
        int msgRes;
        switch (type) {
            case 0:
                msgRes = R.string.add_score_dialog_msg_upgrade;
                break;
            case 1:
                msgRes = R.string.add_score_dialog_msg_school;
                break;
            case 3:
                msgRes = R.string.add_score_dialog_msg_form;
                break;
            case 4:
                msgRes = R.string.add_score_dialog_msg_heat;
                break;
            default:
                msgRes = R.string.add_score_dialog_msg;
                break;
        }
        setupTipView(context.getString(R.string.add_score_dialog_title), context.getString(msgRes),
                context.getString(R.string.add_score_dialog_confirm));
    }

    @Override
    protected void onConfirm() {
        dismiss();
        if (!(context instanceof Activity)) {
            return;
        }
        if (!AppClient.getInstance().getAccountInfoManager().isLoggedIn()) {
            Router.build("/account/login").startForResult((Activity) context, type);
        } else {
            Router.build("/info/score")
                    .withInt("add_score_type", 3)
                    .startForResult((Activity) context, type);
        }
    }
}
