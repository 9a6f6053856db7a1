/*
 * Full-screen ad shown by SplashActivity. It loads the ad image from the splash module's current
 * model, starts a per-second count-down once the final image is set, and then opens the main
 * screen. Tapping the skip area stops the count-down and navigates at once. The launch action and
 * its web or update extras arrive in the fragment arguments and are copied onto the main-screen
 * intent. With no model or no image URL it navigates immediately and shows nothing.
 */
package app.ipin.main.module.splash;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import m.ipin.common.global.BaseFragment;
import m.ipin.main.R;
import m.ipin.main.CareerMainActivity;
import m.ipin.main.manager.ModuleManager;

/**
 * 显示广告的fragment
 */
public class SplashAdFragment extends BaseFragment implements View.OnClickListener{
	private View rootView;

	private SimpleDraweeView backgroundImage;
	private TextView countDownView;
	private TextView skipView;
	private LinearLayout skipLayout;
	/**
	 * Seconds left to show; starts at the model's continueTime and ends the ad once it drops below
	 * zero.
	 */
	private int remainingSeconds;
	/**
	 * Set by a skip tap so that a tick already queued returns without navigating a second time.
	 */
	private boolean skipped = false;

	private SplashModel splashModel;
	private Bundle arguments;

	public static SplashAdFragment newInstance(Bundle bundle) {
		SplashAdFragment fragment = new SplashAdFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_blog, container, false);
		bindViews();
		setupSplash();
		return rootView;
	}

	private void bindViews() {
		backgroundImage = (SimpleDraweeView) rootView.findViewById(R.id.iv_background);
		countDownView = (TextView) rootView.findViewById(R.id.tv_reciprocal);
		skipView = (TextView) rootView.findViewById(R.id.tv_jump);
		skipLayout = (LinearLayout) rootView.findViewById(R.id.ll_splash_jump);
	}

	private void setupSplash() {
		arguments = getArguments();
		splashModel = ModuleManager.getInstance().getSplashModule().getSplashModel();

		// No model or an empty image URL skips the ad entirely and moves straight on to the main
		// screen.
		if (splashModel == null || TextUtils.isEmpty(splashModel.getUrl())) {
			jumpToMain();
		} else {
			remainingSeconds = splashModel.getContinueTime();
			String colorStr = splashModel.getTxtColor();
			// White is both the default and the value that leaves the views' own text colors
			// untouched; an unparseable color string is logged and also falls back to white.
			int txtColor = Color.WHITE;
			if (!TextUtils.isEmpty(colorStr)) {
				try {
					txtColor = Color.parseColor(colorStr);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			}
			if (txtColor != Color.WHITE) {
				countDownView.setTextColor(txtColor);
				skipView.setTextColor(txtColor);
			}
			countDownView.setText(String.valueOf(remainingSeconds));
			loadImage();
			// The skip area becomes clickable only when an ad is actually being shown.
			skipLayout.setOnClickListener(this);
		}
	}

	private void loadImage() {
		// FIT_XY stretches the image over the whole view without keeping its aspect ratio.
		backgroundImage.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
		// 图片加载完成后开始倒计时
		BaseControllerListener controllerListener = new BaseControllerListener() {
			@Override
			public void onFinalImageSet(String id, @Nullable Object imageInfo, @Nullable Animatable anim) {
				super.onFinalImageSet(id, imageInfo, anim);
				// The count-down waits for the final image, so a slow download does not shorten
				// the ad.
				onImageLoaded();
			}
		};
		Uri uri = Uri.parse(splashModel.getUrl());
		DraweeController draweeController = Fresco.newDraweeControllerBuilder().setControllerListener(controllerListener).setUri(uri).setAutoPlayAnimations(true).build();
		backgroundImage.setController(draweeController);
	}

	private void onImageLoaded() {
		// The show is recorded only once the image has appeared, and the first tick is queued
		// right after.
		ModuleManager.getInstance().getSplashModule().recordShow();
		handler.post(countDownTask);
	}

	private Handler handler = new Handler();
	private Runnable countDownTask = new Runnable() {
		@Override
		public void run() {
			if (skipped) {
				return;
			}

			// Trace with continueTime 3: the runs show 3, 2, 1 and 0 one second apart, leaving -1,
			// so the fifth run, about four seconds after load, navigates.
			if (remainingSeconds < 0) {
				jumpToMain();
			} else {
				countDownView.setText(remainingSeconds + "");
				remainingSeconds--;
				handler.postDelayed(this, 1000);
			}
		}
	};

	@Override
	public void onDestroyView() {
		// Drops pending ticks so the count-down cannot update views or navigate after the view is
		// gone.
		handler.removeCallbacks(countDownTask);
		super.onDestroyView();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ll_splash_jump) {
			skipped = true;
			jumpToMain();
		}
	}

	private void jumpToMain() {
		// Returns quietly if the fragment is no longer attached to an activity.
		if (getActivity() == null) {
			return;
		}

		String action = arguments.getString("action");

		Intent targetActivity = new Intent(getActivity(), CareerMainActivity.class);
		if ("com.pelnenex.career.action.web".equals(action)) {
			targetActivity.putExtra("key_title", arguments.getString("key_title"));
			targetActivity.putExtra("key_url", arguments.getString("key_url"));
			// Only the web action adds the isIsIgnoreUrl flag for the main screen.
			targetActivity.putExtra("isIsIgnoreUrl", true);
		} else if ("com.pelnenex.career.action.update".equals(action)) {
			targetActivity.putExtra("update_model", arguments.getSerializable("update_model"));
		}

		targetActivity.setAction(action);
		startActivity(targetActivity);

		// Finishing the host activity takes the splash screen out of the task.
		getActivity().finish();
	}

}
