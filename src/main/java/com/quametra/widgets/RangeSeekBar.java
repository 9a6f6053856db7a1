package com.quametra.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.ImageView;

import com.quametra.R;

import java.math.BigDecimal;

/**
 * Widget that lets users select a minimum and maximum value on a given numerical range. The range
 * value types can be one of Long, Double, Integer, Float, Short, Byte or BigDecimal.<br>
 * <br/>
 * Processes multi-touch events.
 *
 * @param <T> The Number type of the range values. One of Long, Double, Integer, Float, Short, Byte
 *            or BigDecimal.
 */
public class RangeSeekBar<T extends Number> extends ImageView {
    /**
     * An invalid pointer id.
     */
    private static final int INVALID_POINTER_ID = 255;

    /**
     * A callback to be invoked when the range positions is changed.
     *
     * @param <T>
     */
    public interface OnRangeSeekBarChangeListener<T> {
        public void onValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue);
    }

    /**
     * One paint serves the background, the selected span and the thumbs, so its color is set again
     * before each fill.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Bitmap thumbBitmap;
    private final Bitmap thumbPressedBitmap;

    private final float thumbWidth;
    private final float halfThumbWidth;
    private final float halfThumbHeight;
    private final float barHeight;
    private final float padding;

    private T absoluteMin;
    private T absoluteMax;

    private double normalizedMin = 0.;
    private double normalizedMax = 1.;

    private double minDouble;
    private double maxDouble;

    private Thumb pressedThumb = null;
    private boolean notifyWhileDragging = true;
    private OnRangeSeekBarChangeListener<T> listener;
    private boolean active = true;

    private NumberType numberType;

    private boolean dragging;

    // the touch slop
    private int touchSlop;

	// the active pointer's id
	private int activePointerId = INVALID_POINTER_ID;

	// the downX
	private float downX;

	private float cornerRadius = 4.0F;

	protected int rangeMax = 100;
	protected int rangeMin = 0;

    @SuppressWarnings("unchecked")
    public RangeSeekBar(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        thumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_rangeseebar_thumb);
        thumbPressedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_rangeseebar_thumb);

        thumbWidth = thumbBitmap.getWidth();
        halfThumbWidth = 0.5f * thumbWidth;

        halfThumbHeight = 0.5f * thumbBitmap.getHeight();

        barHeight = 19.0f;
        // Padding is half a thumb wide, so a thumb centered at 0 or 1 stays inside the view. With
        // a 40px thumb on a 300px view, the track runs from x=20 to x=280.
        padding = halfThumbWidth;
        absoluteMin = (T) Integer.valueOf(rangeMin);
        absoluteMax = (T) Integer.valueOf(rangeMax);
        minDouble = rangeMin;
        maxDouble = rangeMax;
        numberType = NumberType.INTEGER;
    }

    public RangeSeekBar(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        thumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_rangeseebar_thumb);
        thumbPressedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_rangeseebar_thumb);

        thumbWidth = thumbBitmap.getWidth();
        halfThumbWidth = 0.5f * thumbWidth;

        halfThumbHeight = 0.5f * thumbBitmap.getHeight();

        barHeight = 19.0f;
        padding = halfThumbWidth;
    }

    /**
     * This constructor sets the absolute bounds, their cached doubles, the number type and the
     * touch slop. Every getter and value conversion reads them.
     */
    public RangeSeekBar(T absoluteMinValue, T absoluteMaxValue, final Context context) {
        super(context);
        this.absoluteMin = absoluteMinValue;
        this.absoluteMax = absoluteMaxValue;
        minDouble = absoluteMinValue.doubleValue();
        maxDouble = absoluteMaxValue.doubleValue();

        final Bitmap thumbImage = BitmapFactory.decodeResource(getResources(), R.drawable.icon_rangeseebar_thumb);
        final Bitmap thumbPressedImage = BitmapFactory.decodeResource(getResources(), R.drawable.icon_rangeseebar_thumb);

        thumbBitmap = thumbImage;
        thumbPressedBitmap = thumbPressedImage;

        thumbWidth = thumbImage.getWidth();
        halfThumbWidth = 0.5f * thumbWidth;

        halfThumbHeight = 0.5f * thumbImage.getHeight();

        barHeight = 19.0f;
        padding = halfThumbWidth;
        // The type comes from the min value alone. A class outside the seven supported ones makes
        // NumberType.of throw IllegalArgumentException.
        numberType = NumberType.of(absoluteMinValue);

        // make RangeSeekBar focusable. This solves focus handling issues in case EditText widgets are being used along with the RangeSeekBar within ScrollViews.
        setFocusable(true);
        setFocusableInTouchMode(true);

        initTouchSlop();

    }

    public final void initTouchSlop() {
		// Scaled slop is the distance in pixels a pointer must travel before a press on a thumb
		// counts as a drag.
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

    /**
     * Should the widget notify the listener callback while the user is still dragging a thumb? Default is true.
     */
    public void setNotifyWhileDragging(final boolean flag) {
        this.notifyWhileDragging = flag;
    }

    /**
     * Returns the absolute minimum value of the range that has been set at construction time.
     *
     * @return The absolute minimum value of the range.
     */
    public T getAbsoluteMinValue() {
        return absoluteMin;
    }

    /**
     * Returns the absolute maximum value of the range that has been set at construction time.
     *
     * @return The absolute maximum value of the range.
     */
    public T getAbsoluteMaxValue() {
        return absoluteMax;
    }

    /**
     * Returns the currently selected min value.
     *
     * @return The currently selected min value.
     */
    public T getSelectedMinValue() {
        return normalizedToValue(normalizedMin);
    }

    /**
     * Sets the currently selected minimum value. The widget will be invalidated and redrawn.
     *
     * @param value The Number value to set the minimum value to. Will be clamped to given absolute minimum/maximum range.
     */
    public void setSelectedMinValue(T value) {
        // in case absoluteMinValue == absoluteMaxValue, avoid division by zero when normalizing.
        if (0 == (maxDouble - minDouble)) {
            // With equal bounds every value maps to the same point, so the min thumb is pinned to
            // the left end whatever value is passed.
            setNormalizedMinValue(0d);
        } else {
            setNormalizedMinValue(valueToNormalized(value));
        }
    }

    /**
     * Returns the currently selected max value.
     *
     * @return The currently selected max value.
     */
    public T getSelectedMaxValue() {
        return normalizedToValue(normalizedMax);
    }

    /**
     * Sets the currently selected maximum value. The widget will be invalidated and redrawn.
     *
     * @param value The Number value to set the maximum value to.  Will be clamped to given absolute minimum/maximum range.
     */
    public void setSelectedMaxValue(T value) {
        // in case absoluteMinValue == absoluteMaxValue, avoid division by zero when normalizing.
        if (0 == (maxDouble - minDouble)) {
            // With equal bounds the max thumb is pinned to the right end.
            setNormalizedMaxValue(1d);
        } else {
            setNormalizedMaxValue(valueToNormalized(value));
        }
    }

    /**
     * Registers given listener callback to notify about changed selected values.
     *
     * @param listener The listener to notify about changed selected values.
     */
    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar consumes nothing. Every other path returns true so the rest of the
        // gesture keeps arriving here.
        if (!isEnabled())
            return false;

        final int pointerIndex;

        // the pointer id; pointer ids are independent of the pointer index
        final int pointerId;

    	switch (event.getAction() & MotionEvent.ACTION_MASK) {
    	case MotionEvent.ACTION_DOWN:
    		 // Remember where the motion event started
    		pointerIndex = event.getPointerCount() - 1;
            // On ACTION_DOWN exactly one pointer is down, so this index is 0.
            pointerId = event.getPointerId(pointerIndex);

            downX = event.getX(event.findPointerIndex(pointerId));
            activePointerId = pointerId;

    		// A down outside both thumbs goes to ImageView and no drag starts.
    		pressedThumb = evalPressedThumb(downX);

    		// Only handle thumb presses.
    		if (pressedThumb == null)
    			return super.onTouchEvent(event);

    		setPressed(true);
    		invalidate();
    		// A press on a thumb starts dragging at once, so the following moves skip the slop
    		// check.
    		startDragging();
    		trackTouch(event);
    		// This stops a scrolling parent from taking over the gesture while a thumb is held.
    		disallowParentIntercept();
    		break;
    	// A new finger becomes the active pointer. The held thumb stays the same, so later moves
    	// follow the new finger.
    	case MotionEvent.ACTION_POINTER_DOWN: {
    		pointerIndex = event.getPointerCount() - 1;
            downX = event.getX(pointerIndex);
            activePointerId = event.getPointerId(pointerIndex);

    		invalidate();
            break;
        }
    	case MotionEvent.ACTION_POINTER_UP:
        	handlePointerUp(event);
        	invalidate();
        	break;

    	case MotionEvent.ACTION_MOVE:
    		if (pressedThumb != null) {
    			if (dragging) {
    				trackTouch(event);
    			} else {
                    // Scroll to follow the motion event
                    pointerIndex = event.findPointerIndex(activePointerId);
                    final float x = event.getX(pointerIndex);

                    // Only movement beyond the slop from downX turns the press into a drag.
                    if (Math.abs(x - downX) > touchSlop) {
                        setPressed(true);
                        invalidate();
                        startDragging();
                        trackTouch(event);
                        disallowParentIntercept();
                    }
    			}

        		// This notifies on every move while a thumb is held, including moves still within
        		// the slop.
        		if (notifyWhileDragging && listener != null) {
    				listener.onValuesChanged(this, getSelectedMinValue(), getSelectedMaxValue());
    			}
    		}

    		break;
    	// Lifting the last finger always ends the drag and notifies the listener once with the
    	// final values, whatever notifyWhileDragging is.
    	case MotionEvent.ACTION_UP:
    		if (dragging) {
    			// end dragging
    			trackTouch(event);
    			stopDragging();
    			setPressed(false);
    		} else { 								// 如果没有拖动, 则直接move
				// trackTouch does nothing when no thumb is pressed, so a tap away from the thumbs
				// leaves the selection unchanged.
				startDragging();
    			trackTouch(event);
    			stopDragging();
    		}
    		// Clearing the pressed thumb makes the next draw use the normal bitmap.
    		pressedThumb = null;
    		invalidate();
    		if (listener != null) {
    			listener.onValuesChanged(this, getSelectedMinValue(), getSelectedMaxValue());
    		}
    		break;
    	case MotionEvent.ACTION_CANCEL:
    		// Cancel ends the drag without notifying the listener.
    		if (dragging) {
    			stopDragging();
    			setPressed(false);
    		}
    		invalidate();
    		break;
    	}

        return true;
    }

    private final void handlePointerUp(MotionEvent ev) {
        // The index of the lifting pointer is packed in the action bits.
        final int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        final int pointerId = ev.getPointerId(pointerIndex);
        // If the lifting pointer is the active one, the other pointer at index 0 or 1 takes over.
        // That pointer exists because at least two are down on ACTION_POINTER_UP.
        if (pointerId == activePointerId) {
            // this was our active pointer going up. choose a new
            // active pointer and adjust accordingly.
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            downX = ev.getX(newPointerIndex);
            activePointerId = ev.getPointerId(newPointerIndex);
        }
    }

    /**
     * Moves only the pressed thumb. The setters clamp, so the thumbs can never cross.
     */
    private final void trackTouch(MotionEvent event) {
        final int pointerIndex = event.findPointerIndex(activePointerId);
        final float x = event.getX(pointerIndex);
        if (Thumb.MIN.equals(pressedThumb)) {
            setNormalizedMinValue(screenToNormalized(x));
        } else if (Thumb.MAX.equals(pressedThumb)) {
            setNormalizedMaxValue(screenToNormalized(x));
        }
    }

    private void disallowParentIntercept() {
        final ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    void startDragging() {
        dragging = true;
    }

    void stopDragging() {
        dragging = false;
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        final int width;
        // EXACTLY and AT_MOST both take the given width. Only UNSPECIFIED falls back to 200px.
        if (View.MeasureSpec.getMode(widthMeasureSpec) != View.MeasureSpec.UNSPECIFIED) {
            width = View.MeasureSpec.getSize(widthMeasureSpec);
        } else {
            // Set a default Width
            width = 200;
        }

        final int height;
        final int thumbHeight = thumbBitmap.getHeight();
        // Height never exceeds the thumb bitmap's height.
        if (View.MeasureSpec.getMode(heightMeasureSpec) == View.MeasureSpec.UNSPECIFIED) {
            height = thumbHeight;
        } else {
            height = Math.min(thumbHeight, View.MeasureSpec.getSize(heightMeasureSpec));
        }

        setMeasuredDimension(width, height);
    }

    /**
     * The bar is barHeight (19px) tall, centered vertically and inset by padding on both sides. On
     * a 40px-high view its top is at 10.5 and its bottom at 29.5.
     */
    @Override
    protected synchronized void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        // draw on the canvas
        final RectF rect = new RectF(padding, 0.5f * (getHeight() - barHeight), getWidth() - padding, 0.5f * (getHeight() + barHeight));

        final int backgroundColor = 0xffdff0f7;
        // draw seek bar background line
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(backgroundColor);
        paint.setAntiAlias(true);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        // The same rect is reused for the span between the two thumb centers.
        rect.left = normalizedToPixel(normalizedMin);
        rect.right = normalizedToPixel(normalizedMax);

        // draw seek bar active range line
        paint.setColor(0xFF00AAF0);
        canvas.drawRect(rect, paint);

        // draw minimum thumb
        drawThumb(normalizedToPixel(normalizedMin), Thumb.MIN.equals(pressedThumb), canvas);

        // draw maximum thumb
        drawThumb(normalizedToPixel(normalizedMax), Thumb.MAX.equals(pressedThumb), canvas);
    }

    /**
     * Only the normalized positions are saved. The values are derived again from the absolute
     * bounds.
     */
    private static final String INSTANCE_STATE = "SUPER";
    private static final String INSTANCE_MIN = "MIN";
    private static final String INSTANCE_MAX = "MAX";

    @Override
    protected Parcelable onSaveInstanceState() {
        final Bundle bundle = new Bundle();
        bundle.putParcelable(INSTANCE_STATE, super.onSaveInstanceState());
        bundle.putDouble(INSTANCE_MIN, normalizedMin);
        bundle.putDouble(INSTANCE_MAX, normalizedMax);
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(final Parcelable parcel) {
        // The cast assumes the parcel is the Bundle built in onSaveInstanceState.
        final Bundle bundle = (Bundle) parcel;
        super.onRestoreInstanceState(bundle.getParcelable(INSTANCE_STATE));
        normalizedMin = bundle.getDouble(INSTANCE_MIN);
        normalizedMax = bundle.getDouble(INSTANCE_MAX);
    }

    private void drawThumb(float screenCoord, boolean pressed, Canvas canvas) {
        // Centers the bitmap horizontally on the coordinate and vertically on the view's middle.
        canvas.drawBitmap(pressed ? thumbPressedBitmap : thumbBitmap, screenCoord - halfThumbWidth, 0.5f * getHeight() - halfThumbHeight, paint);
    }

    /**
     * Decides which (if any) thumb is touched by the given x-coordinate.
     *
     * @param touchX The x-coordinate of a touch event in screen space.
     * @return The pressed thumb or null if none has been touched.
     */
    private Thumb evalPressedThumb(float touchX) {
        Thumb result = null;
        boolean minThumbPressed = isInThumbRange(touchX, normalizedMin);
        boolean maxThumbPressed = isInThumbRange(touchX, normalizedMax);
        // On a 300px view, a touch at x=250 picks MIN, which can still move left. A touch at x=100
        // picks MAX.
        if (minThumbPressed && maxThumbPressed) {
            // if both thumbs are pressed (they lie on top of each other), choose the one with more room to drag. this avoids "stalling" the thumbs in a corner, not being able to drag them apart anymore.
            result = (touchX / getWidth() > 0.5f) ? Thumb.MIN : Thumb.MAX;
        } else if (minThumbPressed) {
            result = Thumb.MIN;
        } else if (maxThumbPressed) {
            result = Thumb.MAX;
        }
        return result;
    }

    /**
     * Decides if given x-coordinate in screen space needs to be interpreted as "within" the normalized thumb x-coordinate.
     *
     * @param touchX               The x-coordinate in screen space to check.
     * @param normalizedThumbValue The normalized x-coordinate of the thumb to check.
     * @return true if x-coordinate is in thumb range, false otherwise.
     */
    private boolean isInThumbRange(float touchX, double normalizedThumbValue) {
        // A hit is any x within half a thumb width of the thumb's center, which is the bitmap's
        // full horizontal extent.
        return Math.abs(touchX - normalizedToPixel(normalizedThumbValue)) <= halfThumbWidth;
    }

    /**
     * Sets normalized min value to value so that 0 <= value <= normalized max value <= 1. The View will get invalidated when calling this method.
     *
     * @param value The new normalized min value to set.
     */
    public void setNormalizedMinValue(double value) {
        // The value is first capped at the max, then clamped into [0, 1]. A request of 0.8 with
        // the max at 0.6 gives 0.6.
        normalizedMin = Math.max(0d, Math.min(1d, Math.min(value, normalizedMax)));
        invalidate();
    }

    /**
     * Sets normalized max value to value so that 0 <= normalized min value <= value <= 1. The View will get invalidated when calling this method.
     *
     * @param value The new normalized max value to set.
     */
    public void setNormalizedMaxValue(double value) {
        // The value is first raised to the min, then clamped into [0, 1]. A request of 0.2 with
        // the min at 0.4 gives 0.4.
        normalizedMax = Math.max(0d, Math.min(1d, Math.max(value, normalizedMin)));
        invalidate();
    }

    /**
     * Converts a normalized value to a Number object in the value space between absolute minimum and maximum.
     */
    @SuppressWarnings("unchecked")
    private T normalizedToValue(double normalized) {
        // This is a linear map. Integral types truncate toward zero: with bounds 0 and 100, 0.257
        // gives 25.7, which becomes 25 as an Integer.
        return (T) numberType.toNumber(minDouble + normalized * (maxDouble - minDouble));
    }

    /**
     * Converts the given Number value to a normalized double.
     *
     * @param value The Number value to normalize.
     */
    private double valueToNormalized(T value) {
        if (0 == (maxDouble - minDouble)) {
            return 0d;
        }
        // The result is not clamped here; the setters clamp it. With bounds 200 and 700, a value
        // of 450 gives 0.5.
        return (value.doubleValue() - minDouble) / (maxDouble - minDouble);
    }

    /**
     * Converts a normalized value into screen space.
     *
     * @param normalizedCoord The normalized value to convert.
     * @return The converted value in screen space.
     */
    private float normalizedToPixel(double normalizedCoord) {
        // With width 300 and padding 20, 0.5 maps to x=150.
        return (float) (padding + normalizedCoord * (getWidth() - 2 * padding));
    }

    /**
     * Converts screen space x-coordinates into normalized values.
     *
     * @param screenCoord The x-coordinate in screen space to convert.
     * @return The normalized value.
     */
    private double screenToNormalized(float screenCoord) {
        int width = getWidth();
        // When the view is no wider than both paddings together (for example width 0 before
        // layout), every x maps to 0.
        if (width <= 2 * padding) {
            // prevent division by zero, simply return 0.
            return 0d;
        } else {
            double result = (screenCoord - padding) / (width - 2 * padding);
            // Touches over the padding map to the nearest end.
            return Math.min(1d, Math.max(0d, result));
        }
    }

    private static enum Thumb {
        MIN, MAX
    }

    /**
     * Utility enumeration used to convert between Numbers and doubles.
     */
    private static enum NumberType {
        LONG, DOUBLE, INTEGER, FLOAT, SHORT, BYTE, BIG_DECIMAL;

        public static <E extends Number> NumberType of(E number) {
            if (number instanceof Long) {
                return LONG;
            }
            if (number instanceof Double) {
                return DOUBLE;
            }
            if (number instanceof Integer) {
                return INTEGER;
            }
            if (number instanceof Float) {
                return FLOAT;
            }
            if (number instanceof Short) {
                return SHORT;
            }
            if (number instanceof Byte) {
                return BYTE;
            }
            if (number instanceof BigDecimal) {
                return BIG_DECIMAL;
            }
            // A null number gets past every instanceof test and fails here with
            // NullPointerException.
            throw new IllegalArgumentException("Number class '" + number.getClass().getName() + "' is not supported");
        }

        public Number toNumber(double value) {
            switch (this) {
            case LONG:
                // Narrowing casts truncate toward zero. Short and byte results wrap when out of
                // range.
                return (long) value;
            case DOUBLE:
                return value;
            case INTEGER:
                return (int) value;
            case FLOAT:
                return (float) value;
            case SHORT:
                return (short) value;
            case BYTE:
                return (byte) value;
            case BIG_DECIMAL:
                return new BigDecimal(value);
            }
            // Reached only by a constant that has no case above.
            throw new InstantiationError("can't convert " + this + " to a Number object");
        }
    }

    public void setUse(boolean flag) {
        this.active = flag;
    }
}
