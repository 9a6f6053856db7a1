/*
 * Shows a dialog-style screen that asks whether to cancel the running update download. Confirming
 * sends DownloadService an intent with flag -1, which the service treats as a cancel, and then
 * closes the screen; declining only closes it. onCreate fills in the title and message, then
 * builds the confirm button, builds the decline button and places both, in that order, because
 * addButtons reads the fields the two builders set.
 */
package app.ipin.common.update;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.pelnenex.lib.utils.CommonUtils;

import m.ipin.common.R;
import m.ipin.common.global.BaseActivity;

public class CancelUpdateDialogActivity extends BaseActivity implements
		OnClickListener {

	private Button okButton;
	private Button noButton;
	private TextView titleView;
	private TextView messageView;
	private LinearLayout buttonLayout;
	/**
	 * Layout params of the decline button: created in createNoButton and given margins in
	 * addButtons. The local of the same name in createOkButton shadows this field and never
	 * changes it.
	 */
	private LayoutParams aP;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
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
	

	private void addButtons() {
		if (okButton != null) {
			buttonLayout.addView(okButton);
		}

		// If the layout already has a child (normally the confirm button just added), the decline
		// button goes in at index 1. Its margins are 12 dp on the left, top and bottom and none on
		// the right. Otherwise it is added with its plain params.
		if (aP != null && noButton != null) {
			if (buttonLayout.getChildCount() > 0) {
				aP.setMargins(
						CommonUtils.dpToPx(12.0f,  this),
							CommonUtils.dpToPx(12.0f,  this),
						0,
						CommonUtils.dpToPx(12.0f,  this));
				noButton.setLayoutParams(aP);
				buttonLayout.addView(noButton, 1);
			} else {
				noButton.setLayoutParams(aP);
				buttonLayout.addView(noButton);
			}
		}
	}

	private void createOkButton() {
		okButton = new Button(this);
		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		okButton.setLayoutParams(buttonParams);
		okButton.setBackgroundResource(R.drawable.selector_btn_material);
		okButton.setTextColor(Color.argb(255, 35, 159, 242));
		okButton.setText(R.string.ok);
		okButton.setGravity(Gravity.CENTER);
		okButton.setTextSize(14);
		LinearLayout.LayoutParams aP = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		aP.setMargins(CommonUtils.dpToPx(12.0f,  this),
					CommonUtils.dpToPx(12.0f,  this), 
					CommonUtils.dpToPx(12.0f,  this), 
					CommonUtils.dpToPx(12.0f,  this));
		// Replaces the params set earlier in this method, so only these, with 12 dp margins on
		// every side, take effect.
		okButton.setLayoutParams(aP);
		okButton.setOnClickListener(this);

	}

	private void createNoButton() {
		noButton = new Button(this);
		aP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		noButton.setLayoutParams(aP);
		noButton.setBackgroundResource(R.drawable.selector_btn_material);
		noButton.setText(R.string.no);
		noButton.setTextColor(Color.argb(255, 35, 159, 242));
		noButton.setTextSize(14);
		noButton.setGravity(Gravity.CENTER);
		noButton.setOnClickListener(this);
	}


	@Override
	public void onStart() {
		super.onStart();
	}


	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onClick(View arg0) {

		// Buttons are matched by identity against the two fields; clicks from any other view do
		// nothing.
		if (arg0 == okButton) {
			stopDownload();
			finish();
		} else if (arg0 == noButton) {
			finish();
		}
	}

	/**
	 * The service reads "flag" and takes -1 as a cancel request, so this intent stops the current
	 * task rather than starting a download.
	 */
	private void stopDownload() {
		Intent downIntent = new Intent(this, DownloadService.class);
		downIntent.putExtra("flag", -1);
		 startService(downIntent);
	}

}
