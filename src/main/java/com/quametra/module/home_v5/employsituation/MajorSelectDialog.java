/*
 * A bottom-anchored dialog of fixed height that lists either majors or years through a
 * SelectAdapter and only offers cancel. The mode given to the constructor goes to the adapter: 1
 * lists majors, any other value lists years. Callers set the title and data, then react to taps
 * through setOnItemClickListener.
 */
package com.quametra.module.home_v5.employsituation;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quametra.R;

import java.util.List;

public class MajorSelectDialog extends Dialog {
    SelectAdapter adapter;
    ListView listView;
    TextView cancelButton;
    TextView titleText;
    int mode;

    public MajorSelectDialog(int mode, Context context) {
        super(context);
        this.mode = mode;
        initView();
    }


    /**
     * The dimension resource sets both the content height and the window height, so the two match.
     */
    private void initView() {
        int dialogHeight = getContext().getResources().getDimensionPixelSize(R.dimen.employ_situation_dialog_height);
        setCanceledOnTouchOutside(true);
        View content = LayoutInflater.from(getContext()).inflate(R.layout.layout_mutichoice_dialog, null);
        addContentView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dialogHeight));
        setCancelable(true);
        // The OK button is hidden, so a choice is made by tapping a list row, and cancel only
        // dismisses.
        content.findViewById(R.id.tv_ok).setVisibility(View.GONE);
        cancelButton = (TextView) content.findViewById(R.id.tv_cancel);
        titleText = (TextView) content.findViewById(R.id.tv_title);
        listView = (ListView) content.findViewById(R.id.lv_muti_dialog);
        // Must come after listView and cancelButton are found, since initAdapter uses both.
        initAdapter();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.horizontalMargin = Float.valueOf(0f);
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = dialogHeight;
        getWindow().setAttributes(params);
        getWindow().setBackgroundDrawableResource(R.color.green);
        getWindow().setWindowAnimations(R.style.CustomDialog);
        getWindow().getDecorView().setBackgroundColor(getContext().getResources().getColor(R.color.black));
        ((FrameLayout) getWindow().getDecorView()).setForegroundGravity(Gravity.BOTTOM);

    }


    private void initAdapter() {
        adapter = new SelectAdapter(getContext(), mode);
        listView.setAdapter(adapter);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }


    /**
     * Calls with a String resolve to this overload, which sets the layout's title view, not the
     * Dialog's own window title.
     */
    public void setTitle(String title) {
        titleText.setText(title);
    }


    /**
     * Only shows up in a dialog built with mode 1.
     */
    public void setMajors(List<SituationMajorModel> majors) {
        adapter.setMajors(majors);
    }

    public void setYears(List<String> years) {
        adapter.setYears(years);
    }


    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }


    public ListView getListView() {
        return listView;
    }
}
