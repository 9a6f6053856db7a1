/*
 * Asks the user to pick one of three grades and keeps the confirm button locked through a short
 * countdown that starts with the first grade tap. Tapping a grade button marks it as selected. A
 * countdown runnable on a main-thread handler relabels the confirm button each second, and when it
 * ends the button becomes clickable if a grade is chosen. Confirming maps the choice through the
 * grade_arrays resource, stores it on the account manager, refreshes data and closes the screen;
 * back presses do nothing.
 */
package m.ipin.main.module.usermessage;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;

import m.ipin.common.AppClient;
import m.ipin.common.account.manager.AccountManagerApi;
import m.ipin.common.global.BaseActivity;
import ipin.common.network.ApiConstants;
import m.ipin.main.R;

@Route(path = "/user/grade")
public class SelectGrade2Activity extends BaseActivity implements View.OnClickListener, AccountManagerApi.UserCallback {


    private TextView confirmButton;
    private TextView grade1Button;
    private TextView grade2Button;
    private TextView grade3Button;

    /**
     * 0 until a grade is tapped; then 1, 2 or 3.
     */
    private int selectedGrade;

    /**
     * Cleared only when the countdown reaches its end, and never set again.
     */
    private boolean confirmLocked = true;
    /**
     * -1 stands for both "not started" and "finished"; the runnable treats it as a start and sets
     * 5.
     */
    private int countDown = -1;

    /**
     * Keeps repeated grade taps from posting the runnable more than once.
     */
    private boolean countDownStarted = false;
    private Handler handler = new Handler(Looper.getMainLooper());
    private CountDownRunnable countDownTask;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_select_grade2);

        initViews();
        bindListeners();
    }

    private void initViews() {
        confirmButton = (TextView) findViewById(R.id.tv_select_grade_confirm);
        confirmButton.setOnClickListener(this);

        grade1Button = (TextView) findViewById(R.id.tv_select_grade_1);
        grade2Button = (TextView) findViewById(R.id.tv_select_grade_2);
        grade3Button = (TextView) findViewById(R.id.tv_select_grade_3);

        // Runs after setOnClickListener, which makes the view clickable, so the button starts
        // unclickable.
        updateConfirmButton();

        countDownTask = new CountDownRunnable();
    }


    private void bindListeners() {
        grade1Button.setOnClickListener(this);
        grade2Button.setOnClickListener(this);
        grade3Button.setOnClickListener(this);
    }





    private void selectGrade(int grade) {
        if (grade > 0) {
            grade1Button.setSelected(grade == 1);
            grade2Button.setSelected(grade == 2);
            grade3Button.setSelected(grade == 3);

            selectedGrade = grade;
            updateConfirmButton();
        }
    }

    private void updateConfirmButton() {
        // Needs both a chosen grade and a finished countdown.
        if (selectedGrade > 0 && !confirmLocked) {
            confirmButton.setSelected(true);
            confirmButton.setClickable(true);
        } else {
            confirmButton.setSelected(false);
            confirmButton.setClickable(false);
        }
    }

    private void confirmGrade() {

        // A missing wenli value is replaced with the default before the grade is saved.
        if(AppClient.getInstance().getAccountManager().getWenLi() <=0){
            AppClient.getInstance().getAccountManager().setWenLi(ApiConstants.WenLi.DEFAULT);
        }

        int selectedGradeInterger = 0 ;

        int[] grades = getResources().getIntArray(R.array.grade_arrays);

        // Grade 1 reads index 0; if the array holds fewer entries than the selected grade, nothing
        // is stored, but the screen still refreshes data and closes.
        int selectedIndex =selectedGrade-1;

        if( selectedIndex <grades.length) {

            selectedGradeInterger = grades[selectedIndex];
            String grade = String.valueOf(selectedGradeInterger);

            AppClient.getInstance().getAccountManager().setGrade(grade);

            // The server update is sent only when the user info reports a change; the callbacks
            // below take no action on its result.
            if(AppClient.getInstance().getAccountManager().getUserInfo().isChange()) {
                AppClient.getInstance().getAccountManager().updateUserInfo(grade, this);
            }


        }



        AppClient.getInstance().getDataManager().refresh();
        finish();
    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onError(int errCode, String errMsg) {

    }

    private void startCountDown(){
        if(!countDownStarted) {
            // The first tick runs at once, so the label shows 5 right after the first tap.
            handler.post(countDownTask);
            countDownStarted=true;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.tv_select_grade_1) {
            startCountDown();
            selectGrade(1);
        } else if (id == R.id.tv_select_grade_2) {
            startCountDown();
            selectGrade(2);
        } else if (id == R.id.tv_select_grade_3) {
            startCountDown();
            selectGrade(3);
        } else if (id == R.id.tv_select_grade_confirm) {
            confirmGrade();
        }
    }


    @Override
    public void onBackPressed() {

    }

    // BaseActivity takes the back key in onKeyUp through onBack, so it is ignored there too
    @Override
    protected boolean onBack() {
        return true;
    }

    @Override
    protected void onDestroy() {
        // Removes pending ticks so the runnable no longer touches the views after the activity is
        // destroyed.
        handler.removeCallbacks(countDownTask);
        super.onDestroy();
    }

    private class CountDownRunnable implements Runnable{

        @Override
        public void run() {

            // Ticks show 5, 4, 3, 2, 1 and 0 one second apart; after showing 0 the counter drops
            // to -1 and the button unlocks, about five seconds after the first tap.
            if(countDown==-1) {
                countDown=5;
            }

            confirmButton.setText(getString(R.string.ok_count_down,countDown));

            countDown--;



            if(countDown==-1) {
                confirmLocked = false;
                confirmButton.setText(getString(R.string.ok));

                updateConfirmButton();
            }else {
                handler.postDelayed(countDownTask,1000);
            }
        }
    }
}
