// Stand-in for ExpandableTextView (com.ms.square, not served): a TextView that shows its first lines
// (android:maxLines, else 5) and expands to the whole text, or collapses again, on a tap.
package com.ms.square.android.expandabletextview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class ExpandableTextView extends TextView implements View.OnClickListener {
	private static final int DEFAULT_COLLAPSED_LINES = 5;

	private final int collapsedLines;
	private boolean collapsed = true;

	public ExpandableTextView(Context context) {
		this(context, null);
	}

	public ExpandableTextView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.textViewStyle);
	}

	public ExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		int lines = getMaxLines();
		collapsedLines = lines > 0 && lines < Integer.MAX_VALUE ? lines : DEFAULT_COLLAPSED_LINES;
		setEllipsize(TextUtils.TruncateAt.END);
		setMaxLines(collapsedLines);
		setOnClickListener(this);
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		super.setText(text, type);
		// New text starts collapsed.
		collapsed = true;
		if (collapsedLines > 0) {
			setMaxLines(collapsedLines);
		}
	}

	@Override
	public void onClick(View v) {
		collapsed = !collapsed;
		setMaxLines(collapsed ? collapsedLines : Integer.MAX_VALUE);
	}
}
