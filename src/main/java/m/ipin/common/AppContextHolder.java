/*
 * Keeps the application context in a static field and passes it to AppClient's init() during
 * init(). It also keeps a separate stack of contexts that callers push and pop themselves.
 */
package m.ipin.common;

import android.content.Context;

import java.util.Stack;

public class AppContextHolder {
    private static Context context;
    public static boolean debugEnabled = true;
    public static boolean logEnabled = true;
    private static Stack<Context> contextStack = new Stack<>();

    public static void init(Context appContext) {
        context = appContext;
        AppClient.getInstance().init(context);
    }

    public static Context getContext() {
        return context;
    }

    public static void pushContext(Context pushed) {
        contextStack.push(pushed);
    }

    /**
     * pop and peek throw EmptyStackException when nothing has been pushed.
     */
    public static void popContext() {
        contextStack.pop();
    }

    public static Context peekContext() {
        return contextStack.peek();
    }

    /**
     * Clears only the single stored context; the stack keeps whatever it holds.
     */
    public static void clearContext() {
        context = null;
    }

    public static String getPackageName() {
        return "m.ipin.common";
    }
}
