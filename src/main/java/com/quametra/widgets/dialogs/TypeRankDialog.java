/*
 * Shows a fixed-width two-button prompt whose tip is highlighted from a fixed offset to its end.
 * The cancel view runs the caller's listener, passing confirmView as the clicked view, and then
 * dismisses; the confirm view only dismisses. setupView sizes the window, inflates the layout,
 * builds the tip and wires both buttons, and the constructor wires them again.
 */
package com.quametra.widgets.dialogs;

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

public class TypeRankDialog extends Dialog implements View.OnClickListener{
    private View contentView;
    private TextView confirmView, cancelView, tipView;
    private Context context;
    /**
     * Caller's callback, run from the cancel button; it may be null.
     */
    private View.OnClickListener listener;
    
    public TypeRankDialog(Context context, View.OnClickListener listener) {
        super(context, R.style.MutiDialogStyle);
        this.context = context;
        this.listener = listener;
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
                R.layout.layout_type_rank_dialog, null);
        LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(width,
                WindowManager.LayoutParams.WRAP_CONTENT);
        setContentView(contentView, rlp);
        
        confirmView = (TextView) contentView.findViewById(R.id.tv_confirm);
        cancelView = (TextView) contentView.findViewById(R.id.tv_cancel);
        tipView = (TextView) contentView.findViewById(R.id.tv_dialog_tip2);
        
        String text = context.getString(R.string.dialog_type_rank_tip);
        // Colors from index 12 to the end of the tip. With a 25-character string, that is 12 to
        // 25.
        SpannableString ss = CommonUtils.createSpan(text,
                new ForegroundColorSpan(
                        context.getResources().getColor(R.color.first_title_color_light)), 12,
                text.length());
        tipView.setText(ss);
        
        bindListeners();
    }
    
    /**
     * Dispatches by view id: cancel goes through callListener, confirm just closes.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if(viewId == R.id.tv_cancel){
            callListener();
        }else if(viewId == R.id.tv_confirm) {
            dismiss();
        }
    }
    
    /**
     * Hands confirmView, not the clicked cancel view, to the listener, then dismisses. With a null
     * context neither step happens.
     */
    private void callListener(){
        if(context != null) {
            if(listener != null) {
                listener.onClick(confirmView);
            }
            dismiss();
        }
    }
    
}
