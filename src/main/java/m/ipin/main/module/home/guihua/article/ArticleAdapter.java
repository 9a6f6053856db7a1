/*
 * Feeds a RecyclerView of articles topped by one header row. Position 0 is always the header,
 * inflated from the caller's layout and stretched to clear the app bar and the tab bar. Each later
 * position p shows articles[p - 1] with its title, date and image, and a tap opens the article
 * detail screen.
 */
package m.ipin.main.module.home.guihua.article;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import m.ipin.common.widgets.IpinImageView;
import m.ipin.main.R;
import m.ipin.main.module.information.ArticleDetailActivity;
import m.ipin.main.module.information.model.ArticleModel;

public class ArticleAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Layout resource inflated for the header row.
     */
    private int headerLayout;
    private List<ArticleModel> articles = new ArrayList<>();
    /**
     * App bar height in pixels, added to the tab bar dimension to size the header.
     */
    private int barHeight;

    public ArticleAdapter(Context context, int headerLayout, int barHeight) {
        this.context = context;
        this.headerLayout = headerLayout;
        this.barHeight = barHeight;
    }

    /**
     * Replaces the list reference without notifying; the caller must call notifyDataSetChanged
     * afterwards.
     */
    public void setArticles(List<ArticleModel> articles) {
        this.articles = articles;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // getItemViewType returns view type 1 only for position 0.
        if (viewType == 1) {
            view = LayoutInflater.from(context).inflate(headerLayout, parent, false);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.adapter_article_item, parent, false);
        }

        return new ArticleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position > 0) {
            // With three articles the adapter reports four items, and position 2 binds
            // articles.get(1).
            final ArticleModel article = articles.get(position - 1);
            ((ArticleViewHolder) holder).titleView.setText(
                    TextUtils.isEmpty(article.getTitle()) ? "" : article.getTitle());
            ((ArticleViewHolder) holder).dateView.setText(article.getDateTime());
            ((ArticleViewHolder) holder).imageView.setImageUrl(article.getBackgroundImage());
            // The listener captures this article, so a recycled holder gets a fresh listener on
            // each bind.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ArticleDetailActivity.class);
                    intent.putExtra("article_id", article.getArticleId());
                    intent.putExtra("article_title", article.getTitle());
                    context.startActivity(intent);
                }
            });
        } else {
            // adjust header height
            View appBarHeightView = holder.itemView.findViewById(R.id.v_appbar_height);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) appBarHeightView.getLayoutParams();
            // The header height is barHeight plus tar_bar_height, so the first article begins
            // below that combined height.
            params.height = barHeight + context.getResources().getDimensionPixelOffset(R.dimen.tar_bar_height);
            holder.itemView.setLayoutParams(params);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the header, so an empty list still shows the header.
        return articles.size() + 1;
    }

    public class ArticleViewHolder extends RecyclerView.ViewHolder {

        IpinImageView imageView;
        TextView dateView;
        TextView titleView;

        public ArticleViewHolder(View itemView) {
            super(itemView);
            dateView = itemView.findViewById(R.id.tv_info_date);
            titleView = itemView.findViewById(R.id.tv_info_title);
            imageView = itemView.findViewById(R.id.iiv_news_pic);
        }

    }
}
