/*
 * Shows a fixed-width notice naming the province that scores can be added for, with a single
 * confirm button. The tip uses the province already paid for when the pay manager has one,
 * resolving its id to a name through LocationManager. Otherwise it uses the account's province,
 * read in the constructor. Confirm first passes the click to the caller's listener and then
 * dismisses.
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
import com.quametra.utils.ZybFormatUtils;
import com.pelnenex.lib.utils.CommonUtils;

import m.ipin.common.AppClient;
import m.ipin.common.location.LocationManager;

public class ProvinceLimitDialog extends Dialog implements View.OnClickListener{
    private TextView tipView;
    private View confirmView;
    private View contentView;
    private Context context;
    /**
     * Account province read at construction. It is used only when no paid province id exists.
     */
    private String province;
    /**
     * Optional callback from the caller, run on confirm before the dialog closes; it may be null.
     */
    private View.OnClickListener listener;
    
    public ProvinceLimitDialog(Context context, String curProv, View.OnClickListener listener) {
        super(context, R.style.MutiDialogStyle);
        this.context = context;
        // Read from the shared account manager when the dialog is built.
        this.province = AppClient.getInstance().getAccountManager().getProvince();
        this.listener = listener;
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
                R.layout.layout_prov_limit_dialog, null);
        LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(width,
                WindowManager.LayoutParams.WRAP_CONTENT);
        setContentView(contentView, rlp);
        
        tipView = (TextView) contentView.findViewById(R.id.tv_dialog_tip1);
        confirmView = contentView.findViewById(R.id.tv_confirm);

        // Needs tipView, so it must run after the view lookups above.
        fillTip();
        bindListeners();
    }
    
    /**
     * Builds the tip from whichever province applies and highlights the province name.
     */
    private void fillTip(){
        String cur = AppClient.getInstance().getPayManager().getPaidProvinceId();
        SpannableString ss;
        // A non-blank paid province id takes priority. Its name comes from findCityName and goes
        // into the first template.
        if(!ZybFormatUtils.isBlank(cur)) {
            String text = context.getString(R.string.add_score_province_limit, LocationManager.getInstance().findCityName(cur));
            // Colors from index 9 up to two characters before the end. For a 20-character text,
            // that is 9 to 18.
            ss = CommonUtils.createSpan(text,
                    new ForegroundColorSpan(context.getResources().getColor(R.color.primary_yellow)), 9,
                    text.length() - 2);
        }else{
            String text = context.getString(R.string.add_score_province_limit1, province);
            // The fallback template starts the color at index 7 instead, again stopping two
            // characters short of the end.
            ss = CommonUtils.createSpan(text,
                    new ForegroundColorSpan(context.getResources().getColor(R.color.primary_yellow)), 7,
                    text.length() - 2);
        }
        tipView.setText(ss);
    }

    /**
     * Calls the listener with the clicked view before dismissing, so the caller's code runs while
     * the dialog is still showing.
     */
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.tv_confirm) {
            if(listener != null) {
                listener.onClick(v);
            }
            dismiss();
        }
    }


}
