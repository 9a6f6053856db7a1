/*
 * Lists the comments from the information module's notification model as rows of a ListView-style
 * adapter. Each row shows avatar, user name with a reply label, VIP icon, content, formatted time
 * and an unread dot. The adapter holds no list of its own: count and items are read from the
 * service's current notification model on every call. After a notification load, the adapter must
 * be told that its data changed before new rows appear.
 */
package m.ipin.main.module.information;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Date;

import com.pelnenex.lib.utils.DateUtils;

import m.ipin.common.widgets.CircleView;
import m.ipin.common.widgets.IpinImageView;
import m.ipin.main.R;
import m.ipin.main.manager.ModuleManager;
import m.ipin.main.module.information.model.ArticleCommentModel;

public class CommentAdapter extends BaseAdapter{

    private Context context;
    private InformationService infoService;

    public CommentAdapter(Context context) {
        this.context = context;
        // The service is fetched once. Each count and item read then goes back to its current
        // notification model, so the rows show whatever the latest notification load left there.
        infoService = ModuleManager.getInstance().getInformationModule();
    }
    @Override
    public int getCount() {
        // Any exception while reaching the comment list counts as an empty list, giving zero rows.
        try {
            return infoService.getNotifyModel().getComments().size();
        } catch (Exception e){}
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return infoService.getNotifyModel().getComments().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            // Inflated without a parent. The holder is stored as the tag so that recycled rows
            // skip the findViewById lookups.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_message_list, null, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        bindView(position, holder, convertView);

        return convertView;
    }

    private void bindView(int position, ViewHolder holder, View convertView) {

        final ArticleCommentModel commentModel = (ArticleCommentModel) getItem(position);
        // With an empty URL the avatar is not set here, so a recycled row keeps the image it
        // already had.
        if(!TextUtils.isEmpty(commentModel.getIconUrl())) {
            holder.avatar.setImageUrl(commentModel.getIconUrl());
        }

        // INVISIBLE rather than GONE keeps the dot's space, so read and unread rows line up.
        holder.unreadDot.setVisibility(commentModel.isRead() ? View.INVISIBLE : View.VISIBLE);
        // A non-empty name is followed by the reply label string. An empty name shows nothing,
        // label included.
        holder.username.setText(TextUtils.isEmpty(commentModel.getUsername()) ? "" : commentModel.getUsername() + context.getString(R.string.info_reply));
        holder.vipIcon.setVisibility(commentModel.isVip() ? View.VISIBLE : View.GONE);
        holder.content.setText(TextUtils.isEmpty(commentModel.getContent()) ? "" : commentModel.getContent());
        // The datetime is in seconds. Multiplying by the long 1000L gives epoch milliseconds
        // without int overflow, e.g. 1500000000 becomes 1500000000000.
        String dateStr = DateUtils.formatDate(new Date(commentModel.getDatetime() * 1000L), "yyyy-MM-dd HH:mm");
        holder.date.setText(dateStr);
    }

    protected static class ViewHolder {
        public IpinImageView avatar;
        public TextView username;
        public ImageView vipIcon;
        public TextView date;
        public TextView content;
        public CircleView unreadDot;

        public ViewHolder(View convertView) {
            avatar = (IpinImageView) convertView.findViewById(R.id.iiv_header);
            username = (TextView) convertView.findViewById(R.id.tv_user_name);
            vipIcon = (ImageView) convertView.findViewById(R.id.iv_vip);
            date = (TextView) convertView.findViewById(R.id.tv_date);
            content = (TextView) convertView.findViewById(R.id.tv_content);
            unreadDot = (CircleView) convertView.findViewById(R.id.cv_no_read);
        }
    }
}
