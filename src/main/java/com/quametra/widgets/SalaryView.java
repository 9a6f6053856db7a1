/*
 * A frame layout that inflates a salary layout into itself during construction. It keeps
 * references to two text views from that layout, one for the salary text and one for a comparison
 * hint.
 */
package com.quametra.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quametra.R;

public class SalaryView extends FrameLayout {

    /**
     * Both fields are set once in initViews and hold whatever views the layout provides under
     * these ids.
     */
    private TextView salaryText;
    private TextView compareHintText;

    public SalaryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SalaryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        // Passing this as the root attaches the inflated views as children and returns this
        // layout, so the lookups search those new children.
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_salary, this);
        salaryText = (TextView) rootView.findViewById(R.id.tv_salary_view_this);
        compareHintText = (TextView) rootView.findViewById(R.id.tv_salary_view_compare_hint);
    }

}
