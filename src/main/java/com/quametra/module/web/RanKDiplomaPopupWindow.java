/*
 * Shows a full-screen popup with two diploma choices. Tapping one shows only its mark image,
 * reports "bk" or "zk" to the listener and dismisses; a tap on the background only dismisses. The
 * marks live in the window, so a caller that keeps the instance sees the last choice marked when
 * it reopens.
 */
package com.quametra.module.web;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.quametra.R;

/**
 * 排名专业库PopupWindow
 * Image 视图会随着点击显示对应图片
 */

public class RanKDiplomaPopupWindow extends PopupWindow implements View.OnClickListener {

    private final OnItemClickListener mListener;

    private final ImageView mIvBk;
    private final ImageView mIvZk;

    public RanKDiplomaPopupWindow(Context context, OnItemClickListener listener) {
        // The listener is called without a null check, so it must not be null.
        mListener = listener;
        View view = LayoutInflater.from(context).inflate(R.layout.layout_rank_diploma_popup_window, null);
        setContentView(view);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);

        LinearLayout llBk = (LinearLayout) view.findViewById(R.id.ll_diploma_bk);
        LinearLayout llZk = (LinearLayout) view.findViewById(R.id.ll_diploma_zk);
        mIvBk = (ImageView) view.findViewById(R.id.iv_diploma_bk);
        mIvZk = (ImageView) view.findViewById(R.id.iv_diploma_zk);

        // 点击背景时关闭
        view.setOnClickListener(this);
        llBk.setOnClickListener(this);
        llZk.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_diploma_bk) {
            mIvBk.setVisibility(View.VISIBLE);
            mIvZk.setVisibility(View.INVISIBLE);
            mListener.onItemClick("bk");
        } else if (id == R.id.ll_diploma_zk) {
            mIvBk.setVisibility(View.INVISIBLE);
            mIvZk.setVisibility(View.VISIBLE);
            mListener.onItemClick("zk");
        }

        // This runs for every tap, including the background, whose id matches neither branch and
        // so only closes the window.
        if (isShowing()) {
            dismiss();
        }
    }

    /**
     * result is always "bk" or "zk".
     */
    interface OnItemClickListener {
        void onItemClick(String result);
    }
}
