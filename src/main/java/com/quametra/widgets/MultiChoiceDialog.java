/*
 * Shows a full-width dialog anchored to the bottom of the screen, holding a list whose rows come
 * from an ItemSelectAdapter. Callers hand over the adapter with setAdapter, which makes this
 * dialog the adapter's selection listener. A selection dismisses the dialog and then passes the
 * row position to the registered OnChoiceListener. The title and ok views stay hidden until
 * setTitle is called, and the cancel view just dismisses.
 */
package com.quametra.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quametra.R;
import com.quametra.module.score.ItemSelectAdapter;

public class MultiChoiceDialog extends Dialog implements View.OnClickListener, ItemSelectAdapter.OnItemSelectedListener {

    private ListView listView;
    private TextView titleView;
    private View cancelView, okView;
    private ItemSelectAdapter adapter;
    private OnChoiceListener choiceListener;

    /**
     * Pixel height used for both the window and the content view. It is still 0 while the private
     * constructor runs setupWindow, because it is assigned only after this(...) returns.
     */
    private int dialogHeight;

    public MultiChoiceDialog(Context context) {
        this(context, R.style.MutiDialogStyle);
        dialogHeight = getContext().getResources().getDimensionPixelSize(R.dimen.muti_choice_dialog__default_h);
        // setupWindow runs a second time here, so the window and content take the height from the
        // dimension resource. Each call inflates and adds another content view and re-points the
        // view fields, so they end up referring to the views from this latest call.
        setupWindow();
        bindListeners();
    }

    /**
     * Only the cancel view gets a click listener, so only it reaches onClick.
     */
    private void bindListeners() {
        cancelView.setOnClickListener(this);
    }

    private MultiChoiceDialog(Context context, int themeResId) {
        super(context, themeResId);
        setupWindow();
    }

    /**
     * Anchors the window at the bottom at full width and applies the animation style and a
     * transparent decor background. It then inflates the layout and caches its views; title and ok
     * start hidden.
     */
    private void setupWindow() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = dialogHeight;
        getWindow().setAttributes(lp);
        getWindow().setBackgroundDrawableResource(R.color.green);
        getWindow().setWindowAnimations(R.style.CustomDialog);
        // A tap outside the dialog area closes it.
        setCanceledOnTouchOutside(true);
        getWindow().getDecorView().setBackgroundColor(getContext().getResources().getColor(R.color.transparent));
        FrameLayout layout = (FrameLayout) getWindow().getDecorView();
        layout.setForegroundGravity(Gravity.BOTTOM);

        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_mutichoice_dialog, null);
        addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dialogHeight));
        setCancelable(true);
        cancelView = view.findViewById(R.id.tv_cancel);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        titleView.setVisibility(View.GONE);
        okView = view.findViewById(R.id.tv_ok);
        okView.setVisibility(View.GONE);
        listView = (ListView) view.findViewById(R.id.lv_muti_dialog);
    }

    /**
     * Any click routed here only dismisses; the choice listener is not told.
     */
    @Override
    public void onClick(View v) {
        dismiss();
    }

    /**
     * Must be called before any selection can be reported. It installs the adapter on the list and
     * registers this dialog as the adapter's listener, so calling it again replaces both.
     */
    public void setAdapter(ItemSelectAdapter adapter) {
        this.adapter = adapter;
        listView.setAdapter(this.adapter);
        this.adapter.setOnItemSelectedListener(this);
    }

    public void setChoiceListener(OnChoiceListener choiceListener) {
        this.choiceListener = choiceListener;
    }

    /**
     * Dismisses first, then reports the position if a listener is set. With no listener, a
     * selection only closes the dialog.
     */
    @Override
    public void onItemSelected(int position) {
        dismiss();
        if (choiceListener != null) {
            choiceListener.onChoice(position);
        }
    }

    /**
     * Both setTitle overloads write to the custom title view and make it visible, instead of
     * setting the window title.
     */
    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setTitle(int titleId) {
        titleView.setText(titleId);
        titleView.setVisibility(View.VISIBLE);
    }

    /**
     * Receives the adapter position of the chosen row.
     */
    public interface OnChoiceListener {
        void onChoice(int position);
    }

}
