/*
 * Shows a fixed-width dialog whose tip is built from the signed-in user's nickname, with colored
 * and enlarged ranges. Cancel closes it; confirm opens RetrievePaWActivity. The constructor runs
 * setupView, which sizes the window, inflates the layout, builds the tip and wires the buttons,
 * and then calls bindListeners again, which re-sets the same listener.
 */
package com.quametra.widgets.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quametra.R;
import com.quametra.module.account.RetrievePaWActivity;
import com.pelnenex.lib.utils.CommonUtils;

import m.ipin.common.AppClient;

public class BindBuyDialog extends Dialog implements View.OnClickListener{
    private View contentView;
    private TextView confirmView, cancelView, tipView;
    /**
     * Context from the caller, used for inflation, for string and color lookups, and to start the
     * next activity.
     */
    private Context context;
    
    public BindBuyDialog(Context context) {
        super(context, R.style.MutiDialogStyle);
        this.context = context;
        setupView();
        bindListeners();
    }
    
    private void bindListeners() {
        confirmView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }
    
    private void setupView(){
        int width = getContext().getResources().getDimensionPixelSize(R.dimen.pay_dialog_w);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The negative y offsets the window 60 pixels upward from its gravity position.
        lp.y = -60;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = width;
        getWindow().setAttributes(lp);
        getWindow().getDecorView().setBackgroundColor(
                getContext().getResources()
                        .getColor(R.color.transparent));
        // Outside taps are ignored, so only the buttons or the back key close it.
        setCanceledOnTouchOutside(false);
        
        contentView = LayoutInflater.from(context).inflate(
                R.layout.layout_bind_buy_dialog, null);
        LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(width,
                WindowManager.LayoutParams.WRAP_CONTENT);
        setContentView(contentView, rlp);
        
        confirmView = (TextView) contentView.findViewById(R.id.tv_confirm);
        cancelView = (TextView) contentView.findViewById(R.id.tv_cancel);
        tipView = (TextView) contentView.findViewById(R.id.tv_dialog_tip1);
        
        // The nickname is read from the shared account manager at construction and formatted into
        // the dialog_bind_buy_tip string.
        String nick = AppClient.getInstance().getAccountManager().getUserInfo().getNickname();
        String text = context.getString(R.string.dialog_bind_buy_tip, nick);
        // The offsets assume a 7-character lead-in and a fixed 34-character tail after the
        // highlighted part. For a 60-character text, the color covers indexes 7 to 26.
        SpannableString ss = CommonUtils.createSpan(text,
                new ForegroundColorSpan(
                        context.getResources().getColor(R.color.first_title_color)), 7,
                text.length() - 34);
        // Enlarges the same 7 to length-34 range by 10 percent, on top of its color.
        ss = CommonUtils.createSpan(ss,
                new RelativeSizeSpan(1.1f), 7,
                text.length() - 34);
        // A second color marks indexes length-19 to length-12, which for 60 characters is 41 to
        // 48.
        ss = CommonUtils.createSpan(ss,
                new ForegroundColorSpan(
                        context.getResources().getColor(R.color.primary_yellow)), text.length() - 19,
                text.length() - 12);
        tipView.setText(ss);
        
        bindListeners();
    }
    
    /**
     * Dispatches by view id: cancel only dismisses, confirm navigates away.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if(viewId == R.id.tv_cancel){
            dismiss();
        }else if(viewId == R.id.tv_confirm) {
            goToRetrievePassword();
        }
    }
    
    /**
     * Starts the activity and then dismisses. With a null context nothing happens and the dialog
     * stays open.
     */
    private void goToRetrievePassword(){
        if(context != null) {
            Intent intent = new Intent(context, RetrievePaWActivity.class);
            context.startActivity(intent);
            dismiss();
        }
    }
    
}
