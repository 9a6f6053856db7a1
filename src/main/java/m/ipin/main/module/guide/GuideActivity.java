/*
 * Shows the full-screen first-run guide by hosting a GuideFragment, and records in global
 * preferences that the guide has been shown. Releasing the back key is consumed, so the guide is
 * normally left through the fragment's click on its last page.
 */
package m.ipin.main.module.guide;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.pelnenex.lib.utils.app.AppInfo;
import m.ipin.common.global.BaseActivity;
import m.ipin.common.prefs.GlobalPrefs;
import m.ipin.main.R;

public class GuideActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the base class already sees the flag during its own
        // onCreate.
        setCheckDataFlag(false);

        super.onCreate(savedInstanceState);

        //全屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_guide);

        // Only on a fresh start; after recreation the fragment manager restores the fragment, and
        // adding it again would stack a second copy in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.fl_container, GuideFragment.newInstance(null),
                            GuideFragment.class.getSimpleName())
                    .commit();
        }

        markGuideShown();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                return true;
            default:
                return super.onKeyUp(keyCode, event);
        }
    }

    /**
     * 标记引导页已经显示过
     */
    private void markGuideShown() {
        // Writes false under the show-guide key; this runs on every create, including recreations.
        GlobalPrefs.setGuideShown(this, AppInfo.KEY_SHOW_GUIDE, false);
    }


}
