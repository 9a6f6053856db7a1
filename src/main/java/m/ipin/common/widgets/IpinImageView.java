/*
 * A SimpleDraweeView that loads an image from a URL string and falls back to a fixed placeholder
 * drawable when the string is empty.
 */
package m.ipin.common.widgets;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;

import m.ipin.common.R;

/**
 * 自定义的网络数据显示视图
 */
public class IpinImageView extends SimpleDraweeView {
    public IpinImageView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
    }

    public IpinImageView(Context context) {
        super(context);
    }

    public IpinImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IpinImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setImageUrl(String url) {
        // Both null and "" take this branch. Clearing the URI drops the previous image, so the
        // placeholder shows instead of a stale picture.
        if (TextUtils.isEmpty(url)) {
            setPlaceholderImage(R.drawable.icon_sch_photo_default);
            setImageURI((Uri) null);
        } else {
            // The placeholder is not reset here, so one set by an earlier empty call remains in
            // place for later loads.
            setImageURI(Uri.parse(url));
        }
    }

    public void setPlaceholderImage(int resId) {
        GenericDraweeHierarchy hierarchy = getHierarchy();
        hierarchy.setPlaceholderImage(resId);
    }
}
