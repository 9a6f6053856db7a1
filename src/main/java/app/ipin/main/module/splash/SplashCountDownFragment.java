/*
 * Short splash count-down that calls its listener about two seconds after its view is created.
 * When the days-until count from DateUtils is a positive number of one or two digits, it also
 * shows that number digit by digit in a panel that is otherwise left as laid out. The host sets
 * the listener before adding the fragment. Ticks run on a main-thread handler and are cancelled
 * when the view is destroyed.
 */
package app.ipin.main.module.splash;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.pelnenex.lib.utils.DateUtils;

import m.ipin.common.global.BaseFragment;
import m.ipin.main.R;

public class SplashCountDownFragment extends BaseFragment {

    public interface CountDownListener {
        void onCountDownFinished();
    }

    /**
     * Number of ticks before finishing: with 2, the runs at 0 s and 1 s decrement, and the run at
     * 2 s notifies.
     */
    private final int countDownStart = 2;
    private int countDown;
    private CountDownListener listener;
    private View rootView;

    public static SplashCountDownFragment newInstance(Bundle bundle) {
        SplashCountDownFragment fragment = new SplashCountDownFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setListener(CountDownListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_splash, container, false);
        setupViews();
        startCountDown();
        return rootView;
    }

    private void setupViews() {
    }

    private void startCountDown() {
        // The digit panel is made visible only when its digits were filled in.
        if (showCountDownDigits()) {
            final View letterCountDownView = rootView.findViewById(R.id.rl_splash_count_down);
            letterCountDownView.setVisibility(View.VISIBLE);
        }
        countDown = countDownStart;
        handler.post(tickTask);
    }

    /**
     * 把天数拆成一位或两位数字显示，成功时返回true
     */
    private boolean showCountDownDigits() {
        boolean result;
        int daysUntilMay7 = (int) DateUtils.daysUntilJune7();
        // Zero or a negative count shows no digits.
        if (daysUntilMay7 <= 0) {
            result = false;
        } else {
            result = false;
            // Any exception, such as a missing view, is swallowed and leaves the result false.
            try {
                List<String> digits = new ArrayList<>();
                // Splits the number starting from the last digit, then reverses the list: 35 gives
                // "5","3" and then "3","5".
                while (daysUntilMay7 != 0) {
                    digits.add(String.valueOf(daysUntilMay7 % 10));
                    daysUntilMay7 /= 10;
                }
                Collections.reverse(digits);
                // Three or more digits, for example 120, are not shown; an empty list cannot occur
                // because the number is positive.
                if (digits.size() > 2 || digits.size() == 0) {
                    result = false;
                } else {
                    String numberString1 = digits.get(0);
                    TextView firstDigitView = (TextView) rootView.findViewById(R.id.tv_splash_count_down_first);
                    firstDigitView.setText(numberString1);
                    if (digits.size() == 2) {
                        String numberString2 = digits.get(1);
                        TextView secondDigitView = (TextView) rootView.findViewById(R.id.tv_splash_count_down_second);
                        secondDigitView.setText(numberString2);
                    } else {
                        // A single digit, such as 7, hides the second digit view.
                        rootView.findViewById(R.id.tv_splash_count_down_second).setVisibility(View.GONE);
                    }
                    result = true;
                }
            } catch (Exception e) {
            }
        }
        return result;
    }

    private Handler handler = new Handler();
    private Runnable tickTask = new Runnable() {
        @Override
        public void run() {
            // The check comes before the decrement, so the listener fires countDownStart seconds
            // after the first tick.
            if (countDown <= 0) {
                notifyFinished();
            } else {
                countDown--;
                handler.postDelayed(this, 1000);
            }
        }
    };

    private void notifyFinished() {
        // With no listener set, finishing does nothing.
        if (listener != null) {
            listener.onCountDownFinished();
        }
    }

    @Override
    public void onDestroyView() {
        // Cancels the pending tick so the listener is not called after the view is gone.
        handler.removeCallbacks(tickTask);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
