/*
 * Collects the user's grade and home province. The province can come from LocationManager's
 * current value at startup, from its province callback once locating finishes, or from the
 * location picker opened with request code 16; all three go through setOriginLocation. The confirm
 * button becomes clickable only when both a grade and a province are set. Confirming saves them on
 * the account manager, asks for LBS config, refreshes data and closes the screen. Back navigation
 * is swallowed through onBack.
 */
package m.ipin.main.module.usermessage;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnenex.lib.utils.log.Logger;

import m.ipin.common.AppClient;
import m.ipin.common.router.Router;
import m.ipin.common.global.BaseActivity;
import m.ipin.common.location.LocationManager;
import ipin.common.network.ApiConstants;
import m.ipin.main.R;

public class SelectGradeActivity extends BaseActivity implements View.OnClickListener, LocationManager.ProvinceCallback{

    private TextView confirmButton;
    private TextView originLocView;
    private TextView grade1Button;
    private TextView grade2Button;
    private TextView grade3Button;

    /**
     * 0 until a grade is tapped; then 1, 2 or 3.
     */
    private int selectedGrade;
    /**
     * Holds the raw province value; the view shows the city name that findCityName returns for it.
     */
    private String selectedLocation;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_select_grade);

        initViews();
        bindGradeButtons();
        initLocation();
    }

    private void initViews() {
        confirmButton = (TextView) findViewById(R.id.tv_select_grade_confirm);
        confirmButton.setOnClickListener(this);

        originLocView = (TextView)findViewById(R.id.tv_origin_loc);
        grade1Button = (TextView) findViewById(R.id.tv_select_grade_1);
        grade2Button = (TextView) findViewById(R.id.tv_select_grade_2);
        grade3Button = (TextView) findViewById(R.id.tv_select_grade_3);

        // Runs after setOnClickListener, which makes the view clickable, so confirm starts locked
        // until both choices are made.
        updateConfirmButton();

        // A province already known to LocationManager fills the field at once, before any new
        // location result.
        String province = LocationManager.currentProvince;
        if (!TextUtils.isEmpty(province)) {
            setOriginLocation(province);
        }
    }


    private void initLocation(){
        LocationManager.getInstance().loadCities();

        // Paired with removeProvinceCallback in onDestroy.
        LocationManager.getInstance().addProvinceCallback(this);

        requestLocationPermission();

        findViewById(R.id.rl_origin_area).setOnClickListener(this);

    }

    protected void requestLocationPermission() {
        String permissionLocationFine = Manifest.permission.ACCESS_COARSE_LOCATION;
        String permissionPhone = Manifest.permission.READ_PHONE_STATE;
        // Both permissions are requested in one call with request code 1, which
        // onRequestPermissionsResult matches.
        String permissions[] = new String[]{permissionLocationFine,permissionPhone}; //两个权限一起申请
        // Below API 23 permissions are granted at install time, so locating starts directly.
        if(Build.VERSION.SDK_INT >= 23) {
            boolean hasLocaitonPermission = checkCallingOrSelfPermission(permissionLocationFine) == PackageManager.PERMISSION_GRANTED;
            boolean hasPhonePermission = checkCallingOrSelfPermission(permissionPhone) == PackageManager.PERMISSION_GRANTED;
            // Locating starts only when both permissions are already held; if either is missing,
            // both are requested.
            if(hasLocaitonPermission && hasPhonePermission) {
                startLocating();
            }else {
                requestPermissions(permissions, 1);
            }
        }else {
            startLocating();
        }
    }

    private void startLocating(){
        LocationManager.getInstance().startLocation();
    }


    private void openLocationPicker() {
        Router.build("/info/location").navigate(this, 16);
    }


    private void setOriginLocation(String location) {
        // Empty values are ignored, so an empty picker or callback result keeps the earlier
        // province.
        if (!TextUtils.isEmpty(location)) {
            selectedLocation = location;
            originLocView.setText(LocationManager.getInstance().findCityName(location));

            updateConfirmButton();
        }
    }

    private void bindGradeButtons() {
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
        // Requires a grade and a non-empty province.
        if (selectedGrade > 0 && !TextUtils.isEmpty(selectedLocation)) {
            confirmButton.setSelected(true);
            confirmButton.setClickable(true);
        } else {
            confirmButton.setSelected(false);
            confirmButton.setClickable(false);
        }
    }

    private void confirmGrade() {

        // A missing wenli value is replaced with the default before anything else is saved.
        if(AppClient.getInstance().getAccountManager().getWenLi() <=0){
            AppClient.getInstance().getAccountManager().setWenLi(ApiConstants.WenLi.DEFAULT);
        }

        //local storage
        AppClient.getInstance().getAccountManager().setProvinceId(selectedLocation);


        // The grade goes through grade_arrays, where grade 1 reads index 0.
        int[] grades = getResources().getIntArray(R.array.grade_arrays);

        int selectedIndex =selectedGrade-1;

        // If the array holds fewer entries than the grade, no grade is stored, but the province is
        // already saved and the remaining steps still run.
        if( selectedIndex <grades.length) {

            int grade = grades[selectedIndex];
            String gradeStr = String.valueOf(grade);

            // Set on the user info only; unlike SelectGrade2Activity, no server update is sent
            // here.
            AppClient.getInstance().getAccountManager().getUserInfo().setGrade(gradeStr);
        }

        // Runs after the province has been saved.
        AppClient.getInstance().getLbsManager().fetchLbConfig();

        AppClient.getInstance().getDataManager().refresh();

        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.rl_origin_area) {
            openLocationPicker();
        } else if (id == R.id.tv_select_grade_1) {
            selectGrade(1);
        } else if (id == R.id.tv_select_grade_2) {
            selectGrade(2);
        } else if (id == R.id.tv_select_grade_3) {
            selectGrade(3);
        } else if (id == R.id.tv_select_grade_confirm) {
            confirmGrade();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the picker's request code with RESULT_OK is handled; cancelling the picker keeps
        // the current province.
        if (requestCode == 16 && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            // The picker returns its choice under the "location" key.
            String location = bundle.getString("location");
            setOriginLocation(location);
        }
    }


    // override LocationManager.ProvinceCallback
    @Override
    public void onProvinceChanged(String province) {
        setOriginLocation(province);
    }

    @Override
    protected boolean onBack() {
        return true;
    }

    @Override
    protected void onDestroy() {
        LocationManager.getInstance().removeProvinceCallback(this);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Logger.info("device", "onRequestPermissionsResult reqcode " + requestCode + "permission " + permissions);
        // Request code 1 is this screen's combined request; other codes go to the base class.
        if ( requestCode == 1) {
            Logger.info("ipin","SelectGradeActivity#onRequestPermissionsResult#location permission"+grantResults);
            // Only the first result is checked, and it belongs to the coarse location permission,
            // the first entry in the request; a denied phone permission does not stop locating.
            if ( grantResults.length >= 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startLocating();
            } else {
                Logger.warn("ipin", "SelectGradeActivity#onRequestPermissionsResult#not grant permission");
                Toast.makeText(this, R.string.cannot_location,Toast.LENGTH_LONG).show();
            }

        }else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }
}
