/*
 * Shows a dialog-styled screen with a fixed title, a message and two buttons built in code.
 * Tapping OK starts DownloadService with a "flag" extra of -1 and closes the screen; tapping No
 * only closes it. onCreate must create both buttons before addButtons runs, because addButtons
 * skips any button field that is still null.
 */
package com.quametra;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnenex.lib.utils.CommonUtils;

import m.ipin.common.global.BaseActivity;
import app.ipin.common.update.DownloadService;

public class CancelUpdateDialogActivity extends BaseActivity implements View.OnClickListener
{
    private TextView titleView;
    private TextView messageView;
    private LinearLayout buttonLayout;
    private Button okButton;
    private Button noButton;

    private LinearLayout.LayoutParams buttonParams;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_material_dialog);

        titleView = (TextView) findViewById(R.id.title);
        messageView = (TextView) findViewById(R.id.message);
        buttonLayout = (LinearLayout) findViewById(R.id.buttonLayout);

        titleView.setText(R.string.dialog_title);
        messageView.setText(R.string.update_cancel_msg);

        createOkButton();
        createNoButton();
        addButtons();
    }

    private void addButtons()
    {
        if (null != okButton)
        {
            buttonLayout.addView(okButton);
        }

        // buttonParams is the same object that createNoButton handed to noButton, so changing its
        // margins here changes that button's layout too.
        if (null != buttonParams && null != noButton)
        {
            // When the layout already has a child (normally the OK button), No is inserted at
            // index 1, right after the first child, with 12dp margins on the left, top and bottom
            // and none on the right. Otherwise it is appended without margins.
            if (buttonLayout.getChildCount() > 0)
            {
                buttonParams.setMargins(CommonUtils.dpToPx(12.0F, this),
                        CommonUtils.dpToPx(12.0F, this), 0, CommonUtils.dpToPx(12.0F, this));

                noButton.setLayoutParams(buttonParams);
                buttonLayout.addView(noButton, 1);
            } else
            {
                noButton.setLayoutParams(buttonParams);
                buttonLayout.addView(noButton);
            }
        }
    }

    private void createOkButton()
    {
        okButton = new Button(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        okButton.setLayoutParams(params);
        okButton.setBackgroundResource(R.drawable.selector_btn_material);
        okButton.setTextColor(Color.argb(255, 35, 159, 242));
        okButton.setText(R.string.ok);
        okButton.setGravity(Gravity.CENTER);
        okButton.setTextSize(14);

        // These params replace the ones set above and give OK a 12dp margin on all four sides.
        LinearLayout.LayoutParams buttonParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        buttonParam.setMargins(CommonUtils.dpToPx(12.0F, this),
                CommonUtils.dpToPx(12.0F, this),
                CommonUtils.dpToPx(12.0F, this),
                CommonUtils.dpToPx(12.0F, this));
        okButton.setLayoutParams(buttonParam);
        okButton.setOnClickListener(this);
    }

    private void createNoButton()
    {
        noButton = new Button(this);

        buttonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        noButton.setLayoutParams(buttonParams);
        noButton.setBackgroundResource(R.drawable.selector_btn_material);
        noButton.setText(R.string.no);
        noButton.setTextColor(Color.argb(255, 35, 159, 242));
        noButton.setTextSize(14);
        noButton.setGravity(Gravity.CENTER);
        noButton.setOnClickListener(this);
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    @Override
    public void onClick(View v)
    {
        // Matches by reference against the two buttons stored in the fields; a click from any
        // other view is ignored.
        if (v == okButton)
        {
            startDownloadService();
            finish();
        } else if (v == noButton)
        {
            finish();
        }
    }

    private void startDownloadService()
    {
        Intent intent = new Intent(this, DownloadService.class);
        // DownloadService reads this extra under the key "flag"; this screen always sends -1.
        intent.putExtra("flag", -1);
        startService(intent);
    }
}
