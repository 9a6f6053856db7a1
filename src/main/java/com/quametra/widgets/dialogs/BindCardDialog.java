/*
 * Shows a fixed-width prompt that sends the user to SignupActivity, with a flag marking that the
 * screen was opened from the bind flow. The showTip flag chosen at construction picks between two
 * texts: a highlighted tip under the layout's own title, or an alternate title and tip. setupView
 * sizes the window, inflates the layout, fills the texts and wires both buttons. Cancel dismisses;
 * confirm starts signup for a result.
 */
package com.quametra.widgets.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quametra.R;
import com.quametra.module.account.SignupActivity;
import com.pelnenex.lib.utils.CommonUtils;

public class BindCardDialog extends Dialog implements View.OnClickListener{
    private View contentView;
    private TextView confirmView, cancelView, titleView, tipView;
    private Context context;
    /**
     * True keeps the layout's title and shows the highlighted bind-card tip; false swaps in the
     * alternate title and tip.
     */
    private boolean showTip = true;
    
    public BindCardDialog(Context context, boolean showTip) {
        super(context, R.style.MutiDialogStyle);
        this.context = context;
        this.showTip = showTip;
        // setupView also binds the listeners, so no separate bindListeners call is needed here.
        setupView();
    }
    
    private void bindListeners() {
        confirmView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }
    
    private void setupView(){
        int width = getContext().getResources().getDimensionPixelSize(R.dimen.pay_dialog_w);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Moves the window 60 pixels up from its gravity position.
        lp.y = -60;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = width;
        getWindow().setAttributes(lp);
        getWindow().getDecorView().setBackgroundColor(
                getContext().getResources()
                        .getColor(R.color.transparent));
        // Outside taps are ignored; the buttons or the back key close it.
        setCanceledOnTouchOutside(false);
        
        contentView = LayoutInflater.from(context).inflate(
                R.layout.layout_bind_card_dialog, null);
        LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(width,
                WindowManager.LayoutParams.WRAP_CONTENT);
        setContentView(contentView, rlp);
        
        confirmView = (TextView) contentView.findViewById(R.id.tv_confirm);
        cancelView = (TextView) contentView.findViewById(R.id.tv_cancel);
        titleView = (TextView) contentView.findViewById(R.id.tv_dialog_tip1);
        tipView = (TextView) contentView.findViewById(R.id.tv_dialog_tip2);
        
        // Colors the range from index 16 to 20 of the tip string, so the resource text has to
        // reach at least that far.
        if (showTip) {
            SpannableString ss = CommonUtils.createSpan(context.getString(R.string.dialog_bind_card_tip),
                    new ForegroundColorSpan(
                            context.getResources().getColor(R.color.primary_yellow)), 16,
                    20);
            tipView.setText(ss);
        } else {
            titleView.setText(context.getString(R.string.dialog_bind_card_title1));
            tipView.setText(context.getString(R.string.dialog_bind_card_tip1));
        }
        
        bindListeners();
    }
    
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if(viewId == R.id.tv_cancel){
            dismiss();
        }else if(viewId == R.id.tv_confirm) {
            goToSignup();
        }
    }
    
    /**
     * The cast requires an Activity context, and the result returns to that activity with request
     * code 0. The dialog is not dismissed here, so it stays open after signup starts; a null
     * context does nothing.
     */
    private void goToSignup(){
        if(context != null) {
            Intent intent = new Intent(context, SignupActivity.class);
            Bundle bundle = new Bundle();
            // Passes is_from_bind as true in the intent's extras.
            bundle.putBoolean("is_from_bind", true);
            intent.putExtras(bundle);
            ((Activity)context).startActivityForResult(intent, 0);
        }
    }
    
}
