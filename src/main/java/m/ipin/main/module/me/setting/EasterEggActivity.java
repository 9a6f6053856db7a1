/*
 * Debug screen that shows and changes global debug settings held in static DebugConfig fields. On
 * creation it finds the views, checks the radio button that matches the current level, and only
 * then attaches the group listener. Picking a button stores level 1 to 4 and redraws the label. A
 * checkbox writes DebugConfig.logEnabled directly.
 */
package m.ipin.main.module.me.setting;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pelnenex.lib.utils.DebugConfig;

import m.ipin.common.global.BaseActivity;
import m.ipin.main.R;

/**
 * Reached from the settings screen's test interface row, which SettingActivity shows only when
 * DebugConfig.isLevel1() holds.
 */
public class EasterEggActivity extends BaseActivity {

    private TextView situationText;

    private RadioGroup envGroup;
    private RadioButton debugButton;
    private RadioButton testButton;
    private RadioButton publishButton;
    private RadioButton releaseButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_easter_egg);

        initViews();

        // Must run before setupListeners. Checking a button here with the group listener already
        // attached would fire it and write debugLevel back during creation.
        updateEnvDisplay();

        setupListeners();


    }




    /**
     * 加载所有view
     */
    private void initViews() {
        situationText = (TextView) findViewById(R.id.tv_egg_situation);

        envGroup = (RadioGroup) findViewById(R.id.rg_env);
        debugButton = (RadioButton) findViewById(R.id.rb_debug);
        testButton = (RadioButton) findViewById(R.id.rb_test);
        publishButton = (RadioButton) findViewById(R.id.rb_publish);
        releaseButton = (RadioButton) findViewById(R.id.rb_release);

        CheckBox accept = (CheckBox) findViewById(R.id.cb_lb);
        // The checkbox starts from the current flag and writes every toggle straight to the static
        // field, so the change applies at once wherever that field is read.
        accept.setChecked(DebugConfig.logEnabled);
        accept
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        DebugConfig.logEnabled = isChecked;

                    }
                });

    }

    /**
     * Checks levels 1 to 4 in order and stops at the first match. If none matches, no button is
     * checked and the label keeps the text from the layout.
     */
    private void updateEnvDisplay() {
        TextView actionBarText = (TextView) findViewById(R.id.tv_topbar_title);
        actionBarText.setText(R.string.env_setting);

        // 选择环境
        if (DebugConfig.isLevel1()) {
            situationText.setText(R.string.env_debug);
            debugButton.setChecked(true);
        } else if (DebugConfig.isLevel2()) {
            situationText.setText(R.string.env_test);
            testButton.setChecked(true);
        } else if (DebugConfig.isLevel3()) {
            situationText.setText(R.string.env_publish);
            publishButton.setChecked(true);
        } else if (DebugConfig.isLevel4()) {
            situationText.setText(R.string.env_release);
            releaseButton.setChecked(true);
        }
    }

    private void setupListeners() {
        envGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
                // Each button id maps to a fixed level: debug 1, test 2, publish 3, release 4. Any
                // other id leaves debugLevel as it was, but the display is still refreshed.
                if (i == R.id.rb_debug) {
                    DebugConfig.debugLevel = 1;
                } else if (i == R.id.rb_test) {
                    DebugConfig.debugLevel = 2;
                } else if (i == R.id.rb_publish) {
                    DebugConfig.debugLevel = 3;
                } else if (i == R.id.rb_release) {
                    DebugConfig.debugLevel = 4;
                }
                updateEnvDisplay();
            }
        });
    }

}
