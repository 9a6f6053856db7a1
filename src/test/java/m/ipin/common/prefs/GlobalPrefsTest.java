package m.ipin.common.prefs;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GlobalPrefsTest {
    @Test
    public void locationDefaultsDifferForProvinceAndCity() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(null, GlobalPrefs.getLocationProvince(context));
        assertEquals("", GlobalPrefs.getLocationCity(context));
        GlobalPrefs.setLocationProvince(context, "Zhejiang");
        assertEquals("Zhejiang", GlobalPrefs.getLocationProvince(context));
    }
}
