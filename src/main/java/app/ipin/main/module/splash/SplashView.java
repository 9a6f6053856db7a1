package app.ipin.main.module.splash;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import m.ipin.main.R;

public class SplashView extends RelativeLayout {

	TextView copyrightView = null;
	ImageView logoView = null;
	
	public SplashView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		initViews();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true claims every touch event, including those no child handles.
		return true;
	}
	
	private void initViews() {
		setBackgroundColor(getResources().getColor(R.color.splash_bg));
		
		copyrightView = new TextView(getContext());
		// A fixed id lets the logo container's ABOVE rule refer to this view.
		copyrightView.setId(0x4);
		copyrightView.setTextColor(getContext().getResources().getColor(R.color.copyright_color));
		copyrightView.setText(R.string.copyright);
		copyrightView.setGravity(Gravity.CENTER_HORIZONTAL);
		copyrightView.setSingleLine(true);
		// The sp_12 size is read in pixels and set with COMPLEX_UNIT_PX, so it is not scaled a
		// second time.
		copyrightView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_12));
		
		RelativeLayout.LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(ALIGN_PARENT_BOTTOM);
		params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.default_margin);
		addView(copyrightView, params);
		
		RelativeLayout logoContainer = new RelativeLayout(getContext());
		logoView = new ImageView(getContext());
		logoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		logoView.setImageResource(R.mipmap.ic_launcher);
		RelativeLayout.LayoutParams logoParams = new LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		logoParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		logoContainer.addView(logoView, logoParams);
		
		RelativeLayout.LayoutParams containerParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		containerParams.bottomMargin = params.bottomMargin * 5;
		containerParams.addRule(RelativeLayout.ABOVE, copyrightView.getId());
		addView(logoContainer, containerParams); 
	}
}
