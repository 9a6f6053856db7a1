/*
 * Extends the global base fragment with a Handler bound to the looper of the thread that creates
 * it, and a settable Callback that declares no methods. onCreateView only defers to the parent
 * class.
 */
package m.ipin.common;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class BaseFragment extends m.ipin.common.global.BaseFragment {
    protected Handler handler = new Handler();
    protected Callback callback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public interface Callback {
    }
}
