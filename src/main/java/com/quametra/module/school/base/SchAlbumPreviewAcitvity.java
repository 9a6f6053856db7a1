/*
 * Shows the school pictures already held by the shared school module as a swipeable full-screen
 * gallery. onCreate reads the starting index first, then initViews fetches the module's picture
 * list once, fills the "n/total" counter and the title, and attaches a pager adapter that builds
 * one zoomable photo view per page. bindListeners then hooks page changes and taps. The list is
 * shared with the album screen, which releases it when it is destroyed, and this screen only reads
 * from it.
 */
package com.quametra.module.school.base;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.imagepipeline.common.ResizeOptions;
import com.quametra.R;
import com.quametra.data.ModuleClient;
import com.quametra.module.school.model.CategoryInfo;

import java.util.List;

import m.ipin.common.global.BaseActivity;
import m.ipin.common.widgets.MyPhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class SchAlbumPreviewAcitvity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private TextView numberView;
    private TextView titleView;
    private ViewPager picPager;
    /**
     * Picture list read from the school module; it stays null when fetching it throws, and then no
     * adapter is set.
     */
    private List<CategoryInfo> pics;
    /**
     * Index of the picture shown first; it must be a valid index into pics, since it is passed to
     * get() directly.
     */
    private int currentPosition;
    private RelativeLayout contentLayout;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_album_preview);
        loadPosition();
        initViews();
        bindListeners();
    }

    private void bindListeners() {
        this.picPager.addOnPageChangeListener(this);
        this.contentLayout.setOnClickListener(this);
    }

    private void loadPosition() {
        // Defaults to 0, the first picture, when the caller sends no position.
        this.currentPosition = getIntent().getIntExtra("position", 0);
    }

    private void initViews() {
        this.numberView = (TextView) this.findViewById(R.id.tv_num);
        this.titleView = (TextView) this.findViewById(R.id.tv_title);
        this.picPager = (ViewPager) this.findViewById(R.id.vp_pic);
        this.contentLayout = (RelativeLayout) findViewById(R.id.rl_content);
        
        // Any exception during the lookup, such as getSchPics() returning null, leaves pics null
        // and the screen showing only its layout.
        try {
            this.pics = ModuleClient.getInstance().getSchoolModule().getSchPics().getPics();
        }
        catch (final Exception e) {
            // no pictures available; the pager stays empty
        }

        if (this.pics != null && !this.pics.isEmpty()) {
            // The counter is one-based: starting at index 2 of 10 pictures shows "3/10".
            this.numberView.setText((this.currentPosition + 1) + "/" + this.pics.size());
            // A null or empty second category gives an empty title.
            this.titleView.setText(TextUtils.isEmpty(this.pics.get(this.currentPosition).getSecondCategory()) ? ""
                            : this.pics.get(this.currentPosition).getSecondCategory());
            this.picPager.setAdapter(new PagerAdapter() {

                @Override
                public int getCount() {
                    return SchAlbumPreviewAcitvity.this.pics.size();
                }

                @Override
                public boolean isViewFromObject(final View arg0, final Object arg1) {
                    // instantiateItem returns the page view itself as its key, so an identity
                    // comparison is enough.
                    return arg0 == arg1;
                }

                @Override
                public void destroyItem(final ViewGroup container, final int position, final Object object) {
                    // Pages scrolled far enough away are dropped here, and instantiateItem builds
                    // them again when they come back.
                    container.removeView((View) object);
                }

                @Override
                public Object instantiateItem(final ViewGroup container, final int position) {

                    final MyPhotoView photoView = new MyPhotoView(SchAlbumPreviewAcitvity.this);
                    // Without a string from getCategory the page stays blank, but it is still
                    // added so that page positions still match list indices.
                    if (!TextUtils.isEmpty(SchAlbumPreviewAcitvity.this.pics.get(position).getCategory())) {
                        // Decoding is scaled to the screen size, so large pictures are not held at
                        // full resolution.
                        photoView.loadImage(
                            SchAlbumPreviewAcitvity.this.pics.get(position).getCategory(),
                            new ResizeOptions(getResources().getDisplayMetrics().widthPixels,
                                getResources().getDisplayMetrics().heightPixels));
                    }

                    // Taps on the photo itself are ignored; only taps beside it close the screen.
                    photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

                        @Override
                        public void onPhotoTap(final View arg0, final float arg1, final float arg2) {
                        }
                    });
                    // photoview 1.2.4 reports a tap outside the photo to the view tap listener
                    photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {

                        @Override
                        public void onViewTap(final View arg0, final float arg1, final float arg2) {
                            SchAlbumPreviewAcitvity.this.finish();
                        }
                    });
                    // Lets the pager take over a swipe once a zoomed photo is scrolled to its
                    // edge, so paging still works while zoomed.
                    photoView.setAllowParentInterceptOnEdge(true);
                    container.addView(photoView);
                    return photoView;
                }
            });
            // Set after the adapter, since the pager has no pages to select before one is
            // attached.
            this.picPager.setCurrentItem(this.currentPosition);
        }

    }

    @Override
    public void onPageScrolled(final int arg0, final float arg1, final int arg2) {
    }

    @Override
    public void onPageSelected(final int position) {
        // Keeps the counter and title in step with the page; it only fires once the adapter above
        // is set, which requires a non-empty list.
        this.numberView.setText((position + 1) + "/" + this.pics.size());
        this.titleView.setText(TextUtils.isEmpty(this.pics.get(position).getSecondCategory()) ? ""
            : this.pics.get(position).getSecondCategory());
    }

    @Override
    public void onPageScrollStateChanged(final int position) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unhooks this activity from the pager when the screen is torn down.
        this.picPager.removeOnPageChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        // A tap that reaches the content layout closes the preview, like a tap beside the photo.
        finish();
    }

}
