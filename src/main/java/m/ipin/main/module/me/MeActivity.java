package m.ipin.main.module.me;

import android.os.Bundle;

import m.ipin.common.global.BaseActivity;
import m.ipin.main.R;

public class MeActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me);
        // A new fragment is created on a first onCreate, with null arguments. It is tagged with its
        // simple class name.
        if (savedInstanceState == null) {
            MeFragment fragment = MeFragment.newInstance(null);
            getSupportFragmentManager().beginTransaction().add(R.id.fl_container, fragment, MeFragment.class.getSimpleName())
                    .commit();
        }
    }
}
