/*
 * A zoomable PhotoView that loads a URL through Fresco's pipeline and shows the decoded result as
 * a plain Bitmap. While loading, it displays the top-level drawable of a private DraweeHolder,
 * whose placeholder is a progress drawable. When the controller reports the final image, the
 * bitmap from a separately fetched DataSource replaces it through setImageBitmap. The holder
 * follows the view's attach, detach and temporary-detach calls and gets touch events first, which
 * keeps its controller's lifecycle in step with the view. mBitmapRef keeps the shown bitmap's
 * memory referenced until the next one replaces it.
 */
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
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.DraweeHolder;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import m.ipin.common.R;

import uk.co.senab.photoview.PhotoView;

/**
 * Drawee解码Bitmap
 */
public class MyPhotoView extends PhotoView {

    /**
     * Built once by initHolder; its hierarchy centers progress_medium_white as the placeholder and
     * fits the actual image to center.
     */
    private DraweeHolder<GenericDraweeHierarchy> draweeHolder;

    /**
     * Holds the most recent direct fetch, which is closed when a new load begins.
     */
    private DataSource mDataSource;

    /**
     * Owns the reference behind the bitmap currently shown; each new bitmap closes the previous
     * one.
     */
    private CloseableReference mBitmapRef;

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

    private void initHolder () {
        if (null == draweeHolder) {
            Drawable drawable = getResources().getDrawable(R.drawable.progress_medium_white);
            GenericDraweeHierarchy hier = new GenericDraweeHierarchyBuilder(getResources())
                    .setPlaceholderImage(drawable, ScalingUtils.ScaleType.CENTER_INSIDE).setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER).build();
            draweeHolder = DraweeHolder.create(hier, getContext());
        }
    }

    public void loadImage(String url, ResizeOptions options) {
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .setProgressiveRenderingEnabled(true)
                .setResizeOptions(options)
                .build();

        // Closing the previous fetch releases it, so a slow earlier load cannot deliver into this
        // view.
        if (mDataSource != null) {
            mDataSource.close();
        }
        // This fetch is separate from the controller's own request but uses the same ImageRequest.
        // The view is passed as the caller context.
        final DataSource dataSource = Fresco.getImagePipeline().fetchDecodedImage(request, this);
        mDataSource = dataSource;
        // Passing the old controller lets the builder reuse it rather than allocate a new one each
        // load.
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setOldController(draweeHolder.getController())
                .setImageRequest(request)
                .setControllerListener(new BaseControllerListener<ImageInfo>(){
                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                        super.onFinalImageSet(id, imageInfo, animatable);
                        // result is owned locally until it is handed to mBitmapRef. Setting it to
                        // null afterwards stops the finally block from closing the reference now
                        // in use.
                        CloseableReference result = null;
                        try {
                            result = (CloseableReference) dataSource.getResult();
                            if (result != null) {
                                CloseableImage image = (CloseableImage) result.get();
                                // Images that are not CloseableBitmap remain as the drawee's
                                // drawable, and their reference is closed in finally.
                                if (image != null && (image instanceof CloseableBitmap)) {
                                    Bitmap bitmap = ((CloseableBitmap) image).getUnderlyingBitmap();
                                    if (bitmap != null) {
                                        setImageBitmap(bitmap);
                                        setScaleType(ImageView.ScaleType.FIT_CENTER);
                                        // The old reference is closed only after the new bitmap is
                                        // set, so the ImageView never points at a released bitmap.
                                        CloseableReference.closeSafely(mBitmapRef);
                                        mBitmapRef = result;
                                        result = null;
                                    }
                                }
                            }
                        } finally {
                            // getResult hands out its own reference, so closing the data source
                            // does not invalidate the one kept in mBitmapRef.
                            dataSource.close();
                            CloseableReference.closeSafely(result);
                        }
                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        super.onFailure(id, throwable);
                        // On failure the data source is closed and the placeholder drawable stays
                        // on screen.
                        dataSource.close();
                    }
                }).build();
        draweeHolder.setController(controller);
        // The holder's top-level drawable shows the placeholder until onFinalImageSet swaps in the
        // bitmap.
        super.setImageDrawable(draweeHolder.getTopLevelDrawable());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        draweeHolder.onDetach();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        draweeHolder.onAttach();
    }

    @Override
    protected boolean verifyDrawable(Drawable dr) {
        // super's drawables are accepted, as is the drawable reached through the hierarchy's top-level
        // drawable.
        return super.verifyDrawable(dr) || dr == draweeHolder.getHierarchy().getTopLevelDrawable();
    }

    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
        // A temporary detach is treated like a full detach for the holder, and
        // onFinishTemporaryDetach reattaches it.
        draweeHolder.onDetach();
    }

    @Override
    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
        draweeHolder.onAttach();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The holder sees each touch first; if it consumes the event, PhotoView's zoom and pan
        // handling does not run.
        return draweeHolder.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
