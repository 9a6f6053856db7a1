/*
 * Full-screen preview that pages through a list of image URLs. readIntent takes the start index
 * and the URL list from the intent. initViews builds a pager adapter only when the list is
 * non-empty: each page is a new MyPhotoView that loads its URL resized to the screen, and the
 * pager then jumps to the start index. A "current/total" counter is set at start and updated on
 * each page selection. Tapping outside the photo or the root layout closes the activity.
 */
package m.ipin.main.module.information;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.imagepipeline.common.ResizeOptions;

import java.util.ArrayList;

import m.ipin.common.global.BaseActivity;
import m.ipin.common.widgets.MyPhotoView;
import m.ipin.main.R;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 相册预览
 */

public class ImagePreViewAcitvity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private ViewPager pager;
    private RelativeLayout rootLayout;
    private TextView titleText;
    private TextView numberText;
    private int position;
    private ArrayList<String> imageUrls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_album_preview);
        readIntent();
        initViews();
        registerPageListener();
    }

    private void registerPageListener() {
        pager.addOnPageChangeListener(this);
        rootLayout.setOnClickListener(this);
    }

    private void readIntent() {
        // Defaults to 0 and is used as given.
        position = getIntent().getIntExtra("position",0);
        // Unchecked cast of the serializable extra, which the sender puts in as an ArrayList of
        // strings.
        imageUrls = (ArrayList<String>) getIntent().getSerializableExtra("image_urls");
    }

    private void initViews() {
        numberText = (TextView) findViewById(R.id.tv_num);
        titleText = (TextView) findViewById(R.id.tv_title);
        pager = (ViewPager) findViewById(R.id.vp_pic);
        rootLayout = (RelativeLayout) findViewById(R.id.rl_content);
        if(imageUrls != null && !imageUrls.isEmpty()){
            // Shown 1-based, so index 0 of 5 images reads "1/5".
            numberText.setText((position+1) + "/" + imageUrls.size());
            pager.setAdapter(new PagerAdapter() {
                @Override
                public int getCount() {
                    return imageUrls.size();
                }

                @Override
                public boolean isViewFromObject(View view, Object object) {
                    // Each page is keyed by its own view, so instantiateItem returns the view
                    // itself.
                    return view == object;
                }

                @Override
                public void destroyItem(ViewGroup container, int position, Object object) {
                    // Views are not recycled: every instantiateItem call creates a new
                    // MyPhotoView.
                    container.removeView((View) object);
                }

                @Override
                public Object instantiateItem(ViewGroup container, int position) {
                    MyPhotoView view = new MyPhotoView(ImagePreViewAcitvity.this);
                    // A blank URL leaves the page empty, but the tap listeners are still attached.
                    if (!TextUtils.isEmpty(imageUrls.get(position))) {
                        // ResizeOptions caps the decode size at the screen's pixel width and
                        // height, for example 1080 by 1920.
                        view.loadImage(imageUrls.get(position), new ResizeOptions(
                                container.getResources().getDisplayMetrics().widthPixels,
                                container.getResources().getDisplayMetrics().heightPixels));
                    }
                    // Taps on the photo itself do nothing.
                    view.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                        @Override
                        public void onPhotoTap(View view, float x, float y) {

                        }
                    });
                    // photoview 1.2.4 reports a tap outside the photo to the view tap listener
                    view.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                        @Override
                        public void onViewTap(View view, float x, float y) {
                            finish();
                        }
                    });
                    // Lets the ViewPager take the swipe when the image is at its edge, so a zoomed
                    // image can still page.
                    view.setAllowParentInterceptOnEdge(true);
                    container.addView(view);
                    return view;
                }
            });
            // Set after the adapter is attached, so the start index can be selected.
            pager.setCurrentItem(position);
        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Adds 1 for the 1-based display. The counter and imageUrls are used here without a null
        // check.
        numberText.setText((position + 1) + "/" + imageUrls.size());
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches this activity from the pager once it is destroyed.
        pager.removeOnPageChangeListener(this);

    }

    @Override
    public void onClick(View v) {
        // The root layout is the only view registered with this click handler.
        finish();
    }
}
