/*
 * An IpinImageView whose drawee hierarchy rounds its image to a circle. Every constructor applies
 * the rounding right after the super constructor has built the hierarchy.
 */
package m.ipin.common.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;

public class CircleImageView extends IpinImageView {

    public CircleImageView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
        applyCircleRounding();
    }

    public CircleImageView(Context context) {
        super(context);
        applyCircleRounding();
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyCircleRounding();
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyCircleRounding();
    }

    private void applyCircleRounding() {
        // These params replace any rounding the hierarchy already had, such as rounding set from
        // XML attributes.
        RoundingParams roundingParams = RoundingParams.asCircle();
        roundingParams.setRoundAsCircle(true);
        getHierarchy().setRoundingParams(roundingParams);
    }
}
