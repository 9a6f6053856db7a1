/*
 * Supplies three fixed guide pages to a ViewPager, building every page view once in the
 * constructor and reusing it as the pager adds and removes pages. Each page is a center-cropped
 * image on a colored background. Only the third page gets an id and this adapter as its click
 * listener, and onClick forwards the click to the registered OnItemClickListener, if one is set.
 */
package m.ipin.main.module.guide;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import m.ipin.main.R;

public class GuidePagerAdapter extends PagerAdapter implements View.OnClickListener {

    /**
     * Index in this list is the page position; instantiateItem and destroyItem both pick views
     * from it, so the same view objects are used for the adapter's lifetime.
     */
    private List<View> pages = new ArrayList<>();
    private Context context;
    private OnItemClickListener listener = null;

    /**
     * Callback for a click on the last guide page; it receives the clicked view.
     */
    public interface OnItemClickListener {
        void onItemClick(View view);
    }

    public GuidePagerAdapter(Context ctx) {
        this.context = ctx;
        initPages();
    }

    private void initPages() {

        //引导页1
        ImageView page1 = new ImageView(context);
        page1.setScaleType(ImageView.ScaleType.CENTER_CROP);
        page1.setImageResource(R.drawable.icon_guide_1);
        page1.setBackgroundColor(context.getResources().getColor(R.color.home_v2_guide1));
        pages.add(page1);

        //引导页2
        ImageView page2 = new ImageView(context);
        page2.setScaleType(ImageView.ScaleType.CENTER_CROP);
        page2.setImageResource(R.drawable.icon_guide_2);
        page2.setBackgroundColor(context.getResources().getColor(R.color.home_v2_guide2));
        pages.add(page2);

        //引导页3
        ImageView page3 = new ImageView(context);
        page3.setId(R.id.guide_last_view);
        // Only this page reacts to taps; taps on the first two pages are not reported.
        page3.setOnClickListener(this);
        page3.setScaleType(ImageView.ScaleType.CENTER_CROP);
        page3.setImageResource(R.drawable.icon_guide_3);
        page3.setBackgroundColor(context.getResources().getColor(R.color.home_v2_guide4));
        pages.add(page3);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view itself as the key object, so matching the view to
        // the key is a plain equality check.
        return view.equals(o);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the cached view by position rather than the passed object; both are the same
        // view, because instantiateItem returns pages.get(position).
        container.removeView(pages.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = pages.get(position);
        // The cached view is added directly; destroyItem takes it out of the container again, so
        // it can later be added back.
        container.addView(view);
        return view;
    }

    @Override
    public void onClick(View v) {
        // With no listener registered, clicks on the last page are ignored.
        if (listener != null) {
            listener.onItemClick(v);
        }
    }
}
