/*
 * ListPopupWindow preset for a dropdown list. It wraps its content width, uses a white background
 * and the shared list-item selector, puts the prompt below the list, and resizes when the soft
 * keyboard appears.
 */
package com.quametra.module.search;

import android.content.Context;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListPopupWindow;

import com.quametra.R;
import com.pelnenex.lib.utils.app.AppInfo;

public class SearchDropdownWindow extends ListPopupWindow {
    private Context context = null;

    public SearchDropdownWindow(Context context) {
        super(context);
        this.context = context;
        initWindow();
    }

    private void initWindow() {
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.setPromptPosition(POSITION_PROMPT_BELOW);
        this.setListSelector(context.getResources().getDrawable(R.drawable.selector_list_item));
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);

        this.setBackgroundDrawable(context.getResources().getDrawable(R.color.white));

        // Screen height divided by 2.5 with the fraction cut off; for example, a screenHeight of
        // 1920 gives 768.
        this.setHeight((int) (AppInfo.screenHeight / 2.5f));
    }
}
