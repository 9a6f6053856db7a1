/*
 * Hosts the user info fragment under a title bar and gives that fragment the chance to block
 * leaving. onCreate adds the fragment on a first launch or finds the restored one after
 * recreation. Both the top bar arrow and the system back go through onBack, which asks the
 * fragment to save first.
 */
package m.ipin.main.module.me;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import m.ipin.main.R;
import m.ipin.main.CareerBasicActivity;

public class UserInfoActivity extends CareerBasicActivity{

    protected UserInfoFragment userInfoFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);

        if (savedInstanceState == null) {
            userInfoFragment = UserInfoFragment.newInstance(null);
            getSupportFragmentManager().beginTransaction().add(R.id.fl_container, userInfoFragment, UserInfoFragment.class.getSimpleName())
                    .commit();
        } else {
            // After recreation the framework restores the fragment in the container, so it is
            // looked up by container id instead of being added twice.
            userInfoFragment = (UserInfoFragment) getSupportFragmentManager().findFragmentById(R.id.fl_container);
        }

        TextView title = (TextView) findViewById(R.id.tv_topbar_title);
        title.setText(R.string.tittle_user_info);

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
    }


    @Override
    protected boolean onBack() {
        // A true result from saveUserInfo consumes the back press and keeps the screen open.
        // Otherwise the normal back handling runs.
        if(userInfoFragment.saveUserInfo()){
            return true;
        }
        return super.onBack();
    }
}
