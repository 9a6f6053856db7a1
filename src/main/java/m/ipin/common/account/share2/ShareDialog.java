/*
 * Shows a grid of share targets in an alert dialog and routes a tap to the matching ShareTarget
 * method. The constructor builds a fixed list of five items and an adapter over it. The dialog
 * itself is built only when show() runs, through ShareDialogBuilder, which inflates the grid
 * layout and hooks this class up as the click listener. onItemClick maps the tapped item's key to
 * a ShareTarget call and then dismisses the dialog.
 */
package m.ipin.common.account.share2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import m.ipin.common.R;

public class ShareDialog implements GridView.OnItemClickListener{

    /**
     * One grid cell: string and drawable resource ids for its label and icon, plus the key that
     * onItemClick matches.
     */
    public class ShareItem {

        public int titleRes;
        public int iconRes;
        public String key;
    }

    private ShareDialogBuilder dialogBuilder;
    private AlertDialog dialog;
    private GridView gridView;
    private ShareAdapter adapter;
    private Context context;
    /**
     * Filled once by initItems; the adapter uses this same list, so list index equals grid
     * position.
     */
    private ArrayList<ShareItem> items = new ArrayList<ShareItem>();
    /**
     * Null until setListener; while null, taps neither share nor close the dialog.
     */
    private ShareTarget listener = null;

    public void setListener(ShareTarget listener) {
        this.listener = listener;
    }

    public ShareDialog(Context context){
        this.context = context;
        initItems();
        initAdapter();
    }

    /**
     * Adds the targets in display order: wechat, wechat_circle, qq, qq_zone, weibo. Each key
     * string must match a branch in onItemClick, or its tap does nothing but close the dialog.
     */
    private void initItems() {
        ShareItem wechatItem = new ShareItem();
        wechatItem.key = "wechat";
        wechatItem.titleRes = R.string.share_wechat;
        wechatItem.iconRes = R.drawable.icon_share_wechat;

        items.add(wechatItem);

        ShareItem wechatCircleItem = new ShareItem();
        wechatCircleItem.key = "wechat_circle";
        wechatCircleItem.titleRes = R.string.share_wechat_circle;
        wechatCircleItem.iconRes = R.drawable.icon_share_moment;

        items.add(wechatCircleItem);

        ShareItem qqItem= new ShareItem();
        qqItem.key = "qq";
        qqItem.titleRes = R.string.share_qq;
        qqItem.iconRes = R.drawable.icon_share_qq;

        items.add(qqItem);

        ShareItem qqZoneItem = new ShareItem();
        qqZoneItem.key="qq_zone";
        qqZoneItem.titleRes = R.string.share_qq_zone;
        qqZoneItem.iconRes = R.drawable.icon_share_qzone;

        items.add(qqZoneItem);

        ShareItem weiboItem = new ShareItem();
        weiboItem.key="weibo";
        weiboItem.titleRes = R.string.share_sina;
        weiboItem.iconRes = R.drawable.icon_share_webo;

        items.add(weiboItem);
    }

    private void initAdapter() {
        adapter = new ShareAdapter(context, items);

    }

    public void show() {
        // Constructing the builder assigns the dialog field as a side effect, which the next line
        // depends on; each call builds a new dialog.
        dialogBuilder = new ShareDialogBuilder(context);
        dialog.show();
    }

    private class ShareAdapter extends BaseAdapter {
        private ArrayList<ShareItem> items = new ArrayList<ShareItem>();
        private Context context;

        public ShareAdapter(Context context, ArrayList<ShareItem> items) {
            super();
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call inflates a fresh row and fills its label and icon from the item's resource
            // ids.
            View rootView = LayoutInflater.from(context).inflate(R.layout.item_share_dialog, parent, false);
            TextView tvItem = (TextView) rootView.findViewById(R.id.tv_share_item);
            ImageView ivItem = (ImageView) rootView.findViewById(R.id.iv_share_item);

            ShareItem model = (ShareItem) getItem(position);
            tvItem.setText(model.titleRes);
            ivItem.setImageResource(model.iconRes);
            return rootView;
        }
    }

    public class ShareDialogBuilder {


        private Context context;
        /**
         * Both default to true, so the back key and outside taps cancel the dialog.
         */
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;

        private DialogInterface.OnKeyListener keyListener;
        private DialogInterface.OnCancelListener cancelListener;
        private DialogInterface.OnDismissListener dismissListener;

        /**
         * Private, so only ShareDialog.show() creates it; it builds the dialog immediately and
         * stores it in the outer field.
         */
        private ShareDialogBuilder(Context context) {
            this.context = context;
            dialog = createDialog();
        }

        private AlertDialog createDialog() {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);

            AlertDialog dialog = builder.create();
            // The dialog is shown before its window is adjusted and its content set; the window
            // flags, soft input mode and width are applied to the already-showing window.
            dialog.show();
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            // Width comes from the share_dialog_width dimension resource; height wraps the
            // content.
            dialog.getWindow().setLayout(context.getResources().getDimensionPixelSize(R.dimen.share_dialog_width), WindowManager.LayoutParams.WRAP_CONTENT);

            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);

            if (keyListener != null) {
                dialog.setOnKeyListener(keyListener);
            }

            if (cancelListener != null) {
                dialog.setOnCancelListener(cancelListener);
            }

            if (dismissListener != null) {
                dialog.setOnDismissListener(dismissListener);
            }

            View view = LayoutInflater.from(context).inflate(R.layout.layout_share_dialog, null);
            gridView = (GridView) view.findViewById(R.id.gv_share);
            // Taps on the grid go to ShareDialog.onItemClick.
            gridView.setOnItemClickListener(ShareDialog.this);
            gridView.setAdapter(adapter);

            dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return dialog;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the same list built in initItems.
        ShareItem model = (ShareItem) adapter.getItem(position);
        if (model != null) {
            if (listener != null) {
                String key = model.key;
                if ("wechat".equals(key)) {
                    listener.shareToWechat();
                }else if("wechat_circle".equals(key)){
                    listener.shareToWechatCircle();
                }else if("qq".equals(key)){
                    listener.shareToQq();
                }else if("qq_zone".equals(key)){
                    listener.shareToQqZone();
                }else if("weibo".equals(key)){
                    listener.shareToWeibo();
                }
                // Dismissal happens after any branch, including an unmatched key, but only when a
                // listener is set.
                dialog.dismiss();
            }
        }
    }
}
