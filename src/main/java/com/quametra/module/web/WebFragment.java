/*
 * Runs a web page fragment on top of BaseWebFragment: it reads the arguments WebActivity builds,
 * sets up the top bar and loads the page with its cookies once the view exists. The title bar type
 * chooses the right side of the bar. rank_list adds a bk/zk selector that stores the choice in
 * mDiploma and reloads the page. zyb_analysis shows nothing there and reloads after card info
 * arrives. Back finishes the activity for rank_list; on other pages it hands control to the page's
 * JavaScript.
 */
package com.quametra.module.web;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quametra.R;
import com.pelnenex.lib.utils.log.Logger;

public class WebFragment extends BaseWebFragment implements View.OnClickListener {
    private ImageView mIvBack;
    private Context mContext;
    private String mZybId;
    private View mTopView;
    private String mType;
    private String cookies;
    private RanKDiplomaPopupWindow mRankPopupWindow;

    public static WebFragment newInstance(Bundle bundle) {
        WebFragment fragment = new WebFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
            Bundle saveInstanceState) {
        // The activity is saved for the rank popup, which is created later, on the first tap of
        // the selector label.
        mContext = getActivity();
        View root = super.onCreateView(inflater, container, saveInstanceState);
        mTopView = root.findViewById(R.id.rl_topbar);
        mIvBack = (ImageView) root.findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(this);
        mIvBack.setVisibility(View.VISIBLE);
        Bundle bundle = getArguments();
        if (bundle != null) {
            String title = bundle.getString("key_title");
            String url = bundle.getString("key_url");
            cookies = bundle.getString("key_cookies", "");
            mZybId = bundle.getString("zyb_id");
            isIgnoreUrl = bundle.getBoolean("isIsIgnoreUrl", false);
            boolean hide_share_btn = bundle.getBoolean("hidden_share_btn", false);
            if (mIvShare != null) {
                if (hide_share_btn) {
                    mIvShare.setVisibility(View.GONE);
                } else {
                    mIvShare.setVisibility(View.VISIBLE);
                }
            }

            // 防止webfragment重新加载的时候丢失cookies
            cookies = bundle.getString("key_cookies", "");
            Logger.debug("webview", "title = " + title);
            // 不记录查询参数，其中可能带有 token
            Logger.debug("webview", "url = " + (url == null ? null : url.split("\\?")[0]));
            setTitle(title);
            setUrl(url);

            boolean isHideTopBar = bundle.getBoolean("hidden_tool_bar", false);
            if (isHideTopBar) {
                View topBar = root.findViewById(R.id.rl_topbar);
                topBar.setVisibility(View.GONE);
            }
        }
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The load waits until the view exists and uses the cookies read from the arguments (""
        // when absent), so a recreated fragment keeps them.
        show(mUrl, cookies);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void customTopBarRight(final ViewGroup right) {
        Bundle bundle = getArguments();
        // mType is assigned only here, so until this runs, onBack takes the JavaScript path and
        // onGetCardInfoSuccess does not reload.
        mType = "";
        if (bundle != null) {
            mType = bundle.getString("web_title_bar_type", "");
        }
        if ("rank_list".equals(mType)) {
            cusTomRankListTopBarRight(right);
        } else if (TextUtils.equals("zyb_analysis", mType)) {
            // zyb_analysis 页面不显示右侧按钮
        } else {
            super.customTopBarRight(right);
        }
    }

    @Override
    public void onGetCardInfoSuccess() {
        super.onGetCardInfoSuccess();
        // For zyb_analysis the page is reloaded with the same URL and cookies once card info has
        // loaded.
        if (TextUtils.equals("zyb_analysis", mType)) {
            show(mUrl, cookies);
            Logger.debug("webview", "onGetCardInfoSuccess reload wb");
        }
    }

    /**
     * 排名点击科类
     *
     * @param right
     */
    private void cusTomRankListTopBarRight(final ViewGroup right) {
        // The label starts as bk. The popup is built on the first tap and then reused, so its
        // marks stay on the last choice.
        final TextView textView = new TextView(getActivity());
        textView.setText(R.string.major_bk);
        Drawable drawable = getResources().getDrawable(R.drawable.selector_rank_arrow);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        textView.setCompoundDrawables(drawable, null, null, null);
        textView.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.margin_5));
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(getResources().getColor(R.color.first_title_color));
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRankPopupWindow == null) {
                    mRankPopupWindow = new RanKDiplomaPopupWindow(mContext, new RanKDiplomaPopupWindow.OnItemClickListener() {
                        @Override
                        public void onItemClick(String result) {
                            // Any result other than zk is treated as bk. mDiploma is set before
                            // mLoadedUrl is reloaded with the same cookies.
                            if (result.equals("zk")) {
                                textView.setText(R.string.major_zk);
                                mDiploma = "zk";
                            } else {
                                textView.setText(R.string.major_bk);
                                mDiploma = "bk";
                            }
                            // 重新加载
                            show(mLoadedUrl, cookies);
                        }
                    });
                    mRankPopupWindow.setBackgroundDrawable(
                            new ColorDrawable(getResources().getColor(R.color.transparent)));
                }
                // The label is marked selected while the popup is open. The dismiss listener
                // clears it whether the window closes by a choice or by a background tap.
                textView.setSelected(true);
                mRankPopupWindow.showAsDropDown(mTopView, 0, 0);
                mRankPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        textView.setSelected(false);
                    }
                });
            }
        });
        right.addView(textView);
    }

    private void close() {
        // getActivity() is not null-checked, so this must only run while the fragment is attached.
        getActivity().finish();
    }

    @Override
    public void onClick(View v) {
        // super runs first so the base fragment handles its own views before the back icon is
        // checked.
        super.onClick(v);
        if (v.getId() == R.id.iv_back) {
            onBack();
        }
    }

    public void onBack() {

        // Rank list pages close outright; every other page goes through calledGobackJs.
        if ("rank_list".equals(mType)) {
            close();
        } else {
            calledGobackJs();
        }
    }
}
