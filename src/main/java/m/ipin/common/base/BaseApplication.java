/*
 * Keeps a static handle to the application context for code with no Context of its own.
 */
package m.ipin.common.base;

import android.app.Application;
import android.content.Context;

import java.util.Stack;

public class BaseApplication extends Application {

    protected static Context appContext;
    protected static Stack<Context> contextStack = new Stack<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // Until onCreate runs, appContext is null, so getAppContext returns null.
        appContext = getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }
}
