/*
 * Builds and shows a styled AlertDialog from values collected through chained setters: title,
 * message, two buttons, custom content and cancel behaviour. The first show() creates the inner
 * DialogLayout. That layout creates the AlertDialog, puts the inflated layout into its window and
 * copies the stored fields onto the views; later show() calls reuse it. Title, message and cancel
 * setters store their value and, once the layout exists, also update the live dialog. Buttons and
 * content views are read only when the layout is built. The static helper sizes a ListView so all
 * its rows fit.
 */
package com.quametra.widgets;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quametra.R;
import com.pelnenex.lib.utils.log.Logger;

public class MaterialDialog {

    private CharSequence message;

    private CharSequence title;

    private Button positiveButton;

    private Button negativeButton;

    private Context context;

    /**
     * Null until the first show() builds DialogLayout; isShowing() and dismiss() use it directly,
     * so they rely on show() having run.
     */
    private AlertDialog dialog;

    private boolean canceledOnTouchOutside;

    private boolean cancelable;

    private View customView;

    private int titleResId;

    private int messageResId;

    /**
     * Created by the first show() and then kept; once it exists, the setters update the visible
     * dialog as well as storing their values.
     */
    private DialogLayout dialogLayout;

    private boolean dismissOnBack = false;

    private LinearLayout.LayoutParams negativeParams;

    private int backgroundResId;

    private Drawable backgroundDrawable;

    private View messageView;

    private DialogInterface.OnDismissListener onDismissListener;

    public MaterialDialog(Context context) {
        this.context = context;
    }

    /*********
     * 显示
     *************/
    public void show() {
        // Building DialogLayout already shows the dialog, so on the first call the show() below
        // acts on a dialog that is already showing. Later calls re-show the same dialog with the
        // buttons and content it was built with.
        if (dialogLayout == null) {
            dialogLayout = new DialogLayout();
        }
        dialog.show();
    }

    /**
     * 是否正在显示
     */
    public boolean isShowing() {
        return dialog.isShowing();
    }

    /**
     * 关闭Dialog
     */
    public void dismiss() {
        dialog.dismiss();
    }

    private int dpToPx(float px) {
        // Adding 0.5 before truncating rounds to the nearest pixel; at density 2.0, dpToPx(9)
        // gives 18.5 and returns 18.
        return (int) (px * this.context.getResources().getDisplayMetrics().density + 0.5f);
    }


    /*****
     * 设置
     ***********************/


    /**
     * 设置Title
     */
    public MaterialDialog setTitleRes(int textResId) {
        this.titleResId = textResId;
        // Before show() the id is only stored and applied when the layout is built; afterwards it
        // is applied at once and also makes the title visible.
        if (dialogLayout != null) {
            dialogLayout.setTitleText(textResId);
        }
        return this;
    }

    public MaterialDialog setTitle(CharSequence text) {
        this.title = text;
        if (dialogLayout != null) {
            dialogLayout.setTitleText(text);
        }
        return this;
    }

    /**
     * 设置Message
     */
    public MaterialDialog setMessageRes(int textResId) {
        this.messageResId = textResId;
        if (dialogLayout != null) {
            dialogLayout.setMessageText(textResId);
        }
        return this;
    }

    public MaterialDialog setMessage(CharSequence text) {
        this.message = text;
        if (dialogLayout != null) {
            dialogLayout.setMessageText(text);
        }
        return this;
    }


    /**
     * 设置正按钮
     */
    public MaterialDialog setPositiveButton(int textResId, final View.OnClickListener listener) {
        // Each call builds a new button and replaces any earlier one. The button is added to the
        // dialog only when DialogLayout is constructed, so it must be set before the first show().
        positiveButton = new Button(context);
        positiveButton.setBackgroundResource(R.drawable.selector_btn_material);
        positiveButton.setTextColor(Color.argb(255, 35, 159, 242));
        // A resource id that cannot be resolved is caught and printed, and the button is left with
        // no text instead of failing.
        try {
            positiveButton.setText(textResId);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        positiveButton.setGravity(Gravity.CENTER);
        positiveButton.setTextSize(14);

        final LinearLayout.LayoutParams PositiveParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // 9dp on every side; the negative button gets its own margins later, depending on whether
        // it sits beside this one.
        PositiveParams.setMargins(dpToPx(9), dpToPx(9), dpToPx(9), dpToPx(9));
        positiveButton.setLayoutParams(PositiveParams);

        positiveButton.setOnClickListener(listener);

        return this;
    }


    /**
     * 设置负按钮
     */
    public MaterialDialog setNegativeButton(int textResId, final View.OnClickListener listener) {
        negativeButton = new Button(context);

        // Kept in a field because DialogLayout rewrites these margins when another button is
        // already present, then reapplies them.
        negativeParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        negativeButton.setLayoutParams(negativeParams);
        negativeButton.setBackgroundResource(R.drawable.selector_btn_material);
        // Unlike the positive button, an id that cannot be resolved throws here.
        negativeButton.setText(textResId);
        negativeButton.setTextColor(Color.argb(255, 35, 159, 242));
        negativeButton.setTextSize(14);
        negativeButton.setGravity(Gravity.CENTER);

        negativeButton.setOnClickListener(listener);
        return this;
    }


    /**
     * Replaces the content area (contentView) with the given view. Read only at creation.
     */
    public MaterialDialog setContentView(View view) {
        this.customView = view;
        return this;
    }

    /**
     * 点击外部是否可关闭
     */
    public MaterialDialog setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        if (dialogLayout != null) {
            dialogLayout.setCanceledOnTouchOutside(canceledOnTouchOutside);
        }
        return this;
    }

    /**
     * 是否可关闭
     */
    public MaterialDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        if (dialogLayout != null) {
            dialogLayout.setCancelable(cancelable);
        }
        return this;
    }


    //------ ListView自适应高度
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        // Without an adapter there is nothing to measure, and the ListView's height is left
        // unchanged.
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            // Measuring with 0, 0 passes UNSPECIFIED specs, so each row reports its natural height
            // whatever the list's width.
            listItem.measure(0, 0);  // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight();  // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Adds one divider between each pair of rows. Three 48px rows with a 2px divider give 144
        // + 2 × 2 = 148. An empty adapter gives 0, because the max keeps the divider count from
        // going negative.
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    /**
     * Exists only after the first show(); its constructor does all the wiring, and its setters act
     * on the views it finds in the dialog window.
     */
    private class DialogLayout {

        private Window window;

        private LinearLayout buttonLayout;

        private TextView titleText;

        private TextView messageText;

        private DialogLayout() {

            Logger.debug("app", context + "  MaterialDialog#mContext#" + context.getClass().getSimpleName() + " hashcode = " + context.hashCode());
            // The dialog is shown before its window content is replaced, so the layout set below
            // takes the place of the AlertDialog's own content.
            dialog = new AlertDialog.Builder(context).create();
            dialog.show();
            window = dialog.getWindow();
            // Clearing these flags lets the window take focus and receive soft-keyboard input,
            // which text fields in custom content need; the input mode then asks for the keyboard
            // to be shown.
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            View materialLayout = LayoutInflater.from(context).inflate(R.layout.layout_material_dialog, null);
            window.setBackgroundDrawableResource(R.drawable.material_dialog_window);

            window.setContentView(materialLayout);
            final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, PixelFormat.TRANSLUCENT);


            titleText = (TextView) window.findViewById(R.id.title);
            messageText = (TextView) window.findViewById(R.id.message);
            buttonLayout = (LinearLayout) window.findViewById(R.id.buttonLayout);


            // The custom view replaces everything in contentView, including whatever the inflated
            // layout placed there.
            if (customView != null) {
                LinearLayout contentView = (LinearLayout) window.findViewById(R.id.contentView);
                contentView.removeAllViews();
                contentView.addView(customView);
            }
            if (titleResId != 0) {
                setTitleText(titleResId);
            }
            // Applied after the resource title, so a CharSequence title wins when both are set.
            if (title != null) {
                setTitleText(title);
            }
            // With no title of either kind, the title view is removed from the layout instead of
            // leaving empty space.
            if (title == null && titleResId == 0) {
                titleText.setVisibility(View.GONE);
            }
            if (messageResId != 0) {
                setMessageText(messageResId);
            }
            if (message != null) {
                setMessageText(message);
            }

            // 正按钮
            if (positiveButton != null) {
                buttonLayout.addView(positiveButton);
            }

            // 负按钮
            if (negativeParams != null && negativeButton != null) {
                // If the layout already holds a child, such as the positive button added above,
                // the negative button goes to index 1 after it with no right margin. Otherwise it
                // keeps its params as created, with no margins set.
                if (buttonLayout.getChildCount() > 0) {
                    negativeParams.setMargins(dpToPx(9), dpToPx(9), 0, dpToPx(9));
                    negativeButton.setLayoutParams(negativeParams);
                    buttonLayout.addView(negativeButton, 1);
                } else {
                    negativeButton.setLayoutParams(negativeParams);
                    buttonLayout.addView(negativeButton);
                }

            }

            // 修改背景（图片）
            if (backgroundResId != 0) {
                LinearLayout background = (LinearLayout) window.findViewById(R.id.material_background);
                background.setBackgroundResource(backgroundResId);
            }

            // 修改背景（代码）
            if (backgroundDrawable != null) {
                // Applied after the resource background, so a drawable wins when both are set.
                LinearLayout background = (LinearLayout) window.findViewById(R.id.material_background);
                background.setBackground(backgroundDrawable);
            }

            if (messageView != null) {
                setCustomView(messageView);
            }
            // Flags stored before show() are applied here; changes made after show() go through
            // the DialogLayout setters below.
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            dialog.setCancelable(cancelable);
            if (onDismissListener != null) {
                dialog.setOnDismissListener(onDismissListener);
            }
        }

        public void setTitleText(int textRes) {
            titleText.setText(textRes);
            titleText.setVisibility(View.VISIBLE);
        }

        public void setTitleText(CharSequence text) {
            titleText.setText(text);
            titleText.setVisibility(View.VISIBLE);
        }

        public void setMessageText(int textRes) {
            messageText.setText(textRes);
        }

        public void setMessageText(CharSequence text) {
            messageText.setText(text);
        }

        public void setCustomView(View messageView) {
            // The view fills the message area. A ListView is then given a fixed height covering
            // every row.
            messageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            // ListView 按子项计算完整高度
            if (messageView instanceof ListView) {
                MaterialDialog.setListViewHeightBasedOnChildren((ListView) messageView);
            }

            LinearLayout msgContent = (LinearLayout) window.findViewById(R.id.message_content_view);
            if (msgContent != null) {
                msgContent.removeAllViews();
                msgContent.addView(messageView);
            }
            // 都addView后再处理焦点
            for (int i = 0; i < msgContent.getChildCount(); i++) {
                if (msgContent.getChildAt(i) instanceof AutoCompleteTextView) {
                    AutoCompleteTextView autoCompleteTextView = (AutoCompleteTextView) msgContent.getChildAt(i);
                    autoCompleteTextView.setFocusable(true);
                    autoCompleteTextView.requestFocus();
                    autoCompleteTextView.setFocusableInTouchMode(true);
                }
            }

        }

        public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        }

        public void setCancelable(boolean cancelable) {
            dialog.setCancelable(cancelable);
        }
    }
}
