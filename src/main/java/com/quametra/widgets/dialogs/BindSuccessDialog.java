/*
 * Shows a fixed-width confirmation after a bind. It combines a title picked by titleType with the
 * user's nickname and card number, read from the shared account and pay managers. setupView sizes
 * the window, inflates the layout, fills the three text views and wires the confirm button, and
 * the constructor wires it again. Confirm dismisses the dialog and finishes the hosting activity,
 * so the context must be an Activity.
 */
package com.quametra.widgets.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quametra.R;
import com.pelnenex.lib.utils.CommonUtils;

import m.ipin.common.AppClient;

public class BindSuccessDialog extends Dialog implements View.OnClickListener{
    private View contentView;
    private TextView confirmView, titleView, tipView, tip3View;
    private Context context;
    /**
     * Selects the title: 1, 2 and 3 each map to a different string resource. Any other value
     * leaves the layout's own title text.
     */
    private int titleType;
    
    public BindSuccessDialog(Context context, int titleType) {
        super(context, R.style.MutiDialogStyle);
        this.context = context;
        this.titleType = titleType;
        setupView();
        bindListeners();
    }
    
    private void bindListeners() {
        confirmView.setOnClickListener(this);
    }
    
    private void setupView(){
        int width = getContext().getResources().getDimensionPixelSize(R.dimen.pay_dialog_w);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Shifts the window 60 pixels up from its gravity position.
        lp.y = -60;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = width;
        getWindow().setAttributes(lp);
        getWindow().getDecorView().setBackgroundColor(
                getContext().getResources()
                        .getColor(R.color.transparent));
        setCanceledOnTouchOutside(false);
        
        contentView = LayoutInflater.from(context).inflate(
                R.layout.layout_bind_success_dialog, null);
        LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(width,
                WindowManager.LayoutParams.WRAP_CONTENT);
        setContentView(contentView, rlp);
        
        titleView = (TextView) contentView.findViewById(R.id.tv_dialog_tip1);
        confirmView = (TextView) contentView.findViewById(R.id.tv_confirm);
        tipView = (TextView) contentView.findViewById(R.id.tv_dialog_tip2);
        tip3View = (TextView) contentView.findViewById(R.id.tv_dialog_tip3);
        
        if (titleType == 1) {
            titleView.setText(R.string.dialog_bind_success_title1);
        } else if (titleType == 2) {
            titleView.setText(R.string.dialog_bind_success_title);
        } else if (titleType == 3) {
            titleView.setText(R.string.dialog_bind_success_title2);
        }
        // Card number and nickname are read once, at construction, so later changes do not show
        // while this dialog exists.
        String card = AppClient.getInstance().getPayManager().getCardInfo().getCardNo();
        String nick = AppClient.getInstance().getAccountManager().getUserInfo().getNickname();
        // The account line takes the nickname as its first argument and the card number as its
        // second.
        tipView.setText(context.getString(R.string.dialog_bind_success_account, nick, card));
        
        String text = context.getString(R.string.dialog_bind_success_tip, card);
        // Colors everything from index 14 to the end. For a 30-character text, that is indexes 14
        // to 30.
        SpannableString ss = CommonUtils.createSpan(text,
                new ForegroundColorSpan(
                context.getResources().getColor(R.color.first_title_color_light)), 14,
                text.length());
        tip3View.setText(ss);
        
        bindListeners();
    }
    
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if(viewId == R.id.tv_cancel){
            dismiss();
        }else if(viewId == R.id.tv_confirm) {
            finishActivity();
        }
    }
    
    /**
     * Dismisses before finishing the activity, so the dialog window is removed first. A null
     * context skips both steps.
     */
    private void finishActivity(){
        if(context != null) {
            dismiss();
            ((Activity)context).finish();
        }
    }
    
}
