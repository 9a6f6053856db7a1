/*
 * Handles the results of runtime permission requests for the app's activities: request code 1
 * (phone state) and request code 11 (location) are handled here, and any other code goes to the
 * base activity. A granted phone-state permission makes the shared AppInfo re-read device info. A
 * granted location permission starts locating through the shared LocationManager. A denial only
 * shows a message.
 */
package m.ipin.main;

import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.widget.Toast;

import com.pelnenex.lib.utils.app.AppInfo;
import com.pelnenex.lib.utils.log.Logger;

import m.ipin.common.global.BaseActivity;
import m.ipin.common.location.LocationManager;

public class CareerBasicActivity extends BaseActivity {
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Logger.i("device", "onRequestPermissionsResult reqcode " + requestCode + "permission " + permissions);
        // The code here is the one passed when the permission was requested, so 1 and 11 must
        // match those requests; any other value falls through to the base class at the end.
        if (requestCode == 1) {
            // Received permission result for read phone state permission.
            Logger.i("device", "Received response for read phone permission request.");

            // Check if the only required permission has been granted
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Logger.i("device", "READ PHONE STATE permission has now been granted.");
                Snackbar.make(getWindow().getDecorView(), R.string.permission_available_read_phone_state, Snackbar.LENGTH_SHORT).show();
                // Device info is read again now that phone state can be accessed.
                AppInfo.getInstance().refreshDeviceInfo();
            } else {
                Logger.i("device", "CAMERA permission was NOT granted.");
                Snackbar.make(getWindow().getDecorView(), R.string.permissions_not_granted, Snackbar.LENGTH_SHORT).show();
            }
        } else if (requestCode == 11) {
            // Received permission result for location permission.
            Logger.i("ipin", "CareerBasicActivity#onRequestPermissionsResult#location permission" + grantResults);
            // Check if the first requested permission has been granted
            if (grantResults.length >= 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Location permission has been granted, start locating
                startLocation();

            } else {
                Logger.d("ipin", "CareerBasicActivity#onRequestPermissionsResult#not grant permission");
                Toast.makeText(this, R.string.cannot_location, Toast.LENGTH_LONG).show();
            }


        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * This method is private, so CareerMainActivity's private startLocation of the same name does
     * not replace it: a location grant here always goes straight to LocationManager.
     */
    private void startLocation() {
        Logger.d("ipin", "CareerBasicActivity#startLocation...");
        LocationManager.getInstance().startLocation();
    }
}
