/*
 * Lets the user edit a form's name and remarks. The starting values arrive in the intent extras
 * application_form_name and application_form_remarks. On save, the trimmed values go back under
 * the same keys with RESULT_OK. The save label looks enabled only while the name field is
 * non-empty, and afterTextChanged keeps this up to date as the user types.
 */
package com.quametra.module.zyb;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quametra.R;

import m.ipin.common.global.BaseActivity;

public class EditFormRemarkActivity extends BaseActivity implements TextWatcher, View.OnClickListener {

    private View backView;
    private FrameLayout rightBar;
    private TextView saveButton;
    private EditText nameEdit;
    private EditText remarksEdit;

    private String initialName;
    private String initialRemarks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_application_edit_remarks);
        readIntentExtras();
        initViews();
        bindListeners();
    }

    private void readIntentExtras() {
        initialRemarks = getIntent().getStringExtra("application_form_remarks");
        initialName = getIntent().getStringExtra("application_form_name");
    }

    private void initViews() {
        backView = findViewById(R.id.iv_back);
        rightBar = (FrameLayout) findViewById(R.id.fl_topbar_right);
        // The save label is created in code and placed in the top bar's right slot; clicks are
        // handled on that slot, not on the label itself.
        saveButton = new TextView(this);
        saveButton.setText(R.string.application_save);
        float textSizePx = this.getResources().getDimensionPixelSize(R.dimen.sp_14);
        saveButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
        saveButton.setTextColor(getResources().getColor(R.color.first_title_color));
        saveButton.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        saveButton.setGravity(Gravity.CENTER);
        rightBar.addView(saveButton);

        nameEdit = (EditText) findViewById(R.id.et_form_name);
        remarksEdit = (EditText) findViewById(R.id.et_form_remarks);

        // Either branch puts the cursor at the end of the name shown; with a null initial name the
        // field stays empty.
        try {
            nameEdit.setText((TextUtils.isEmpty(initialName) ? "" : initialName));
            if (nameEdit.length() < initialName.length()) {
                nameEdit.setSelection(nameEdit.length());
            } else {
                nameEdit.setSelection((TextUtils.isEmpty(initialName) ? 0 : initialName.length()));
            }
        } catch (Exception e) {
        }

        remarksEdit.setText(TextUtils.isEmpty(initialRemarks) ? "" : initialRemarks);

        TextView tvTitle = (TextView) findViewById(R.id.tv_topbar_title);
        tvTitle.setText(R.string.applicaiton_info);

        // Sets the first enabled state from the starting name, before the text watcher is
        // attached.
        updateSaveState(initialName);
    }

    private void bindListeners() {
        backView.setOnClickListener(this);
        rightBar.setOnClickListener(this);
        // Only the name field is watched, so edits to the remarks do not change the save state.
        nameEdit.addTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        // Back finishes without setting a result, so the caller gets RESULT_CANCELED.
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.fl_topbar_right) {
            final String name = nameEdit.getText().toString().trim();
            final String remarks = remarksEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(name)) {
                Intent intent = new Intent();
                intent.putExtra("application_form_name", name);
                intent.putExtra("application_form_remarks", remarks);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        updateSaveState(s.toString());
    }

    private void updateSaveState(String name) {
        if (!TextUtils.isEmpty(name)) {
            saveButton.setAlpha(1f);
            saveButton.setEnabled(true);
        } else {
            saveButton.setAlpha(.5f);
            saveButton.setEnabled(false);
        }
    }

}
