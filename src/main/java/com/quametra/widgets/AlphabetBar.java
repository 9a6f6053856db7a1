/*
 * Draws the labels from the list's SectionIndexer in equal slices of the padded height and maps
 * each touch back to a slice. The indexer is looked up on every draw and touch, through a
 * HeaderViewListAdapter when the list wraps its adapter, so a new adapter or new sections take
 * effect on the next pass. currentSection allows one jump per slice during a drag and is reset
 * when the finger lifts.
 */
package com.quametra.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * Vertical index bar beside a ListView whose adapter is a SectionIndexer. It draws the sections
 * top to bottom; touching or dragging over one scrolls the list to it and reports the section.
 * Releasing the bar reports onScrollStarted.
 */
public class AlphabetBar extends View {

    private ListView listView;
    private OnSectionChangedListener sectionChangedListener;
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * -1 means no slice is held, so the first DOWN always counts as a change.
     */
    private int currentSection = -1;

    public AlphabetBar(Context context) {
        super(context);
        init();
    }

    public AlphabetBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AlphabetBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        textPaint.setColor(0xff666666);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // 12 scaled pixels, so the text follows the user's font-size setting.
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setListView(ListView listView) {
        this.listView = listView;
        // Redraws because the labels come from the new list's adapter.
        invalidate();
    }

    public void setOnSectionChangedListener(OnSectionChangedListener listener) {
        this.sectionChangedListener = listener;
    }

    private SectionIndexer getIndexer() {
        if (listView == null) {
            return null;
        }
        ListAdapter adapter = listView.getAdapter();
        // A list with header or footer views wraps its adapter, which would hide the
        // SectionIndexer.
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter instanceof SectionIndexer ? (SectionIndexer) adapter : null;
    }

    private Object[] getSections() {
        SectionIndexer indexer = getIndexer();
        return indexer == null ? null : indexer.getSections();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Object[] sections = getSections();
        if (sections == null || sections.length == 0) {
            return;
        }
        // Example: a 520 px view with 10 px top and bottom padding and 25 sections gives 500 / 25
        // = 20 px a slice.
        float itemHeight = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) sections.length;
        float x = getWidth() * 0.5f;
        for (int i = 0; i < sections.length; i++) {
            // The ascent is negative, so the baseline sits (itemHeight - ascent - descent) / 2
            // below the slice top, which centres the glyphs vertically in the slice.
            float y = getPaddingTop() + itemHeight * i + (itemHeight - textPaint.ascent() - textPaint.descent()) * 0.5f;
            canvas.drawText(String.valueOf(sections[i]), x, y, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Object[] sections = getSections();
        if (sections == null || sections.length == 0) {
            // Without sections the touch is not consumed, so it goes on to the views below.
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                float itemHeight = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) sections.length;
                // Example: with 20 px slices, y = 75 and 10 px top padding give 65 / 20 = 3. The
                // clamp keeps drags above or below the bar within 0 to length - 1.
                int section = (int) ((event.getY() - getPaddingTop()) / itemHeight);
                section = Math.max(0, Math.min(sections.length - 1, section));
                // Moving within the same slice sends no new selection or callback.
                if (section != currentSection) {
                    currentSection = section;
                    int position = getIndexer().getPositionForSection(section);
                    // The indexer counts adapter rows, the list counts its header views too.
                    listView.setSelection(position + listView.getHeaderViewsCount());
                    if (sectionChangedListener != null) {
                        sectionChangedListener.onSectionChanged(section);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Cleared so the next touch on the same slice jumps again.
                currentSection = -1;
                if (sectionChangedListener != null) {
                    sectionChangedListener.onScrollStarted();
                }
                return true;
        }
        // Other actions, such as a second pointer, fall through to View's handling.
        return super.onTouchEvent(event);
    }

    public interface OnSectionChangedListener {
        void onSectionChanged(int section);

        void onScrollStarted();
    }
}
