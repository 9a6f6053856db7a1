/*
 * Returns a device id that stays the same once stored. The stored preference value comes first; if
 * none is stored, the id falls back to the system ANDROID_ID and then to a random UUID with its
 * hyphens removed. Whichever value is chosen is saved through GlobalPrefs, so later calls read it
 * back.
 */
package m.ipin.common.helper;

import android.content.Context;
import android.provider.Settings;

import java.util.UUID;

import m.ipin.common.prefs.GlobalPrefs;

/**
 * Description: 设备ID辅助
 */
public class DeviceIdHelper {

    public static String  getDeviceId(Context context){
        String deviceId = readStoredDeviceId(context);
        if (SignUtils.isEmpty(deviceId)) {
            if (SignUtils.isEmpty(deviceId)) {
                try {
                    // Any exception while reading the setting is swallowed and leaves deviceId
                    // empty, so the UUID fallback below still runs.
                    deviceId = getAndroidId(context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (SignUtils.isEmpty(deviceId)) {
                deviceId = UUID.randomUUID().toString().replace("-", "");
            }
            saveDeviceId(context, deviceId);
        }
        return deviceId;
    }

    private static String getAndroidId(Context context){
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**存储deviceId*/
    public static void saveDeviceId(Context context,String  deviceId) {
        GlobalPrefs.setDeviceId(context, deviceId);
    }

    /** 从SharedPreferences中读取DeviceId */
    public static String readStoredDeviceId(Context context) {
        return GlobalPrefs.getDeviceId(context);
    }
}
