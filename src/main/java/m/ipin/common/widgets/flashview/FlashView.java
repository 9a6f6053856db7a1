package m.ipin.common.widgets.flashview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import m.ipin.common.widgets.flashview.listener.OnPageClickListener;

/**
 * Image banner: one page per image URI, switching to the next page every 3 seconds while more
 * than one image is set, and reporting taps with the page position. Effect 2 fades the pages into
 * each other; any other effect slides them.
 */
public class FlashView extends FrameLayout {

    private static final long SWITCH_DELAY = 3000;

    private ViewPager viewPager;
    private List<String> imageUris = new ArrayList<String>();
    private OnPageClickListener pageClickListener;
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable switchRunnable = new Runnable() {
        @Override
        public void run() {
            if (imageUris.size() > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % imageUris.size());
                handler.postDelayed(this, SWITCH_DELAY);
            }
        }
    };

    public FlashView(Context context) {
        super(context);
        init();
    }

    public FlashView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        viewPager = new ViewPager(getContext());
        viewPager.setAdapter(new BannerAdapter());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setEffect(int effect) {
        if (effect == 2) {
            viewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
                @Override
                public void transformPage(View page, float position) {
                    // The page stays in place and fades while the pager moves it.
                    page.setTranslationX(-position * page.getWidth());
                    page.setAlpha(Math.max(0f, 1f - Math.abs(position)));
                }
            });
        } else {
            viewPager.setPageTransformer(false, null);
        }
    }

    public void setImageUris(List<String> imageUris) {
        this.imageUris = new ArrayList<String>(imageUris);
        viewPager.getAdapter().notifyDataSetChanged();
        viewPager.setCurrentItem(0, false);
        handler.removeCallbacks(switchRunnable);
        handler.postDelayed(switchRunnable, SWITCH_DELAY);
    }

    public void setOnPageClickListener(OnPageClickListener listener) {
        this.pageClickListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        handler.removeCallbacks(switchRunnable);
        handler.postDelayed(switchRunnable, SWITCH_DELAY);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(switchRunnable);
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageUris.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            SimpleDraweeView imageView = new SimpleDraweeView(getContext());
            imageView.setImageURI(imageUris.get(position));
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pageClickListener != null) {
                        pageClickListener.onPageClick(position);
                    }
                }
            });
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // The URIs may have changed, so every page is built again.
            return POSITION_NONE;
        }
    }
}
