package m.ipin.common.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.DraweeHolder;
import com.facebook.imagepipeline.common.c;
import com.facebook.imagepipeline.f.e;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import m.ipin.common.AppResources.DrawableRes;

import uk.co.senab.photoview.PhotoView;

/**
 * Drawee解码Bitmap
 */
public class MyPhotoView extends PhotoView {

    /**
     * Created once in initHolder. The lifecycle overrides below call it without a null check, so
     * it must exist before attach.
     */
    private DraweeHolder<GenericDraweeHierarchy> draweeHolder;

    public MyPhotoView(Context context) {
        this(context, null);
    }

    public MyPhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyPhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initHolder();
    }

    /**
     * The null check keeps a single holder per view.
     */
    private void initHolder () {
        if (null == draweeHolder) {
            Drawable drawable = getResources().getDrawable(DrawableRes.progress_medium_white);
            GenericDraweeHierarchy hier = new GenericDraweeHierarchyBuilder(getResources())
                    .a(drawable, ScalingUtils.ScaleType.f_3).e(ScalingUtils.ScaleType.c_3).t();
            draweeHolder = DraweeHolder.a(hier, getContext());
        }
    }

    /**
     * url must be non-null, because Uri.parse throws on null.
     */
    public void loadImage(String url, c options) {
        ImageRequest request = ImageRequestBuilder.a(Uri.parse(url))
                .a(true)
                .l();

        // Fetched separately for the same request, so the listener below can read its result.
        final DataSource dataSource = com.facebook.drawee.a.a.a.c().b(request, this);
        com.facebook.drawee.b.a controller = com.facebook.drawee.a.a.a.a()
                .a(draweeHolder.d())
                .b(request)
                .a(new com.facebook.drawee.b.c<e>(){
                    @Override
                    public void a(String id, e imageInfo, Animatable animatable) {
                        super.a(id, imageInfo, animatable);
                        // Both finally calls run on every path, including when the result, image
                        // or bitmap is null.
                        CloseableReference result = null;
                        try {
                            result = (CloseableReference) dataSource.d();
                            if (result != null) {
                                com.facebook.imagepipeline.f.b image = (com.facebook.imagepipeline.f.b) result.a();
                                if (image != null && (image instanceof com.facebook.imagepipeline.f.c)) {
                                    Bitmap bitmap = ((com.facebook.imagepipeline.f.c) image).e();
                                    if (bitmap != null) {
                                        setImageBitmap(bitmap);
                                        setScaleType(ImageView.ScaleType.FIT_CENTER);
                                    }
                                }
                            }
                        } finally {
                            dataSource.h();
                            CloseableReference.c(result);
                        }
                    }
                }).j();
        draweeHolder.a(controller);
        super.setImageDrawable(draweeHolder.f());
    }

    @Override
    protected void onDetachedFromWindow() {
        // Detach and temporary detach make the same call, just as attach and
        // finish-temporary-detach do. Keep these four overrides in step.
        super.onDetachedFromWindow();
        draweeHolder.c();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        draweeHolder.b();
    }

    @Override
    protected boolean verifyDrawable(Drawable dr) {
        super.verifyDrawable(dr);
        // super's answer is discarded. Only the drawable reached through draweeHolder.e().a() is
        // accepted.
        return dr == draweeHolder.e().a();
    }

    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
        draweeHolder.c();
    }

    @Override
    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
        draweeHolder.b();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The holder sees the event first. PhotoView's own handling runs only when the holder
        // returns false.
        return draweeHolder.a(event) || super.onTouchEvent(event);
    }
}
