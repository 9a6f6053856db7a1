/*
 * Shows one school's heat page inside the pager: its name, today's level and score, the trend
 * chart and a row of date labels under it. The position arrives as the "id" argument and selects
 * an entry from the heat-monitor module's item list each time refresh runs, so the page shows
 * whatever item sits at that index at that moment. Text colours use the same level index as the
 * chart. A tap anywhere on the page asks the module to notify its listener.
 */
package m.ipin.main.module.home.zhiyuan.heatmonitor;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import m.ipin.common.global.BaseFragment;
import m.ipin.common.helper.SignUtils;
import m.ipin.main.R;
import m.ipin.main.manager.ModuleManager;

public class HeatMonitorFragment extends BaseFragment {

    private TextView schoolNameView;
    private TextView levelView;
    private TextView scoreView;

    private ChartHot chart;

    private LinearLayout dayLayout;

    /**
     * Text colours per score level in the same blue, green, orange, red order as the chart's
     * lists; indexed by getTodayScoreLevel, which must be 0 to 3.
     */
    private List<Integer> levelColors = new ArrayList<Integer>(){
        {
            add(R.color.heat_chart_blue_text);
            add(R.color.heat_chart_green_text);
            add(R.color.heat_chart_orange_text);
            add(R.color.heat_chart_red_text);
        }
    };

    /**
     * Position of this page's item in the module list; stays 0 when the fragment has no arguments.
     */
    private int index;

    private HeatMonitorData item;

    public static HeatMonitorFragment newInstance(Bundle params){
        HeatMonitorFragment fragment = new HeatMonitorFragment();

        fragment.setArguments(params);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return LayoutInflater.from(getContext()).inflate(R.layout.fragment_heat_monitor, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Arguments must be read before bindViews, because bindViews calls refresh, which relies
        // on index.
        readArguments();

        bindViews(view);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click handler only forwards to the module; what happens next depends on the
                // listener registered there.
                ModuleManager.getInstance().getHeatMonitorModule().notifyListener();
            }
        });
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        if(bundle!=null){
            index = bundle.getInt("id");
        }
    }

    private void bindViews(View root) {
        chart = (ChartHot) root.findViewById(R.id.ch_heat_monitor);
        dayLayout = (LinearLayout) root.findViewById(R.id.ll_heat_monitor_day);

        schoolNameView = (TextView) root.findViewById(R.id.tv_heat_monitor_sch_name);
        levelView = (TextView) root.findViewById(R.id.tv_heat_monitor_level);
        scoreView = (TextView) root.findViewById(R.id.tv_heat_monitor_score);

        refresh();
    }

    public void refresh(){

        List<HeatMonitorData> items = ModuleManager.getInstance().getHeatMonitorModule().getItems();

        // With no list or an index past its end, refresh returns and the views keep whatever they
        // showed before.
        if(items==null|| items.size()<= index) return;

        item = ModuleManager.getInstance().getHeatMonitorModule().getItems().get(index);

        chart.setData(item);

        bindTexts();

        buildDayLabels();
    }

    private void bindTexts() {
        int colorIndex = item.getTodayScoreLevel();

        // An empty school name leaves the previous text in place instead of clearing it.
        if(!SignUtils.isEmpty(item.getSchName())){
            schoolNameView.setText(item.getSchName());
        }

        // The level line is built from the same format string either way; a missing description
        // fills it with "--".
        String level = item.getTodayScoreDesc();
        if(!SignUtils.isEmpty(level)){
            String t = getContext().getString(R.string.heat_monitor_level, level);
            levelView.setText(t);
        }else{
            String t = getContext().getString(R.string.heat_monitor_level, "--");
            levelView.setText(t);
        }
        levelView.setTextColor(getResources().getColor(levelColors.get(colorIndex)));

        int score = item.getTodayScore();
        // Zero or negative scores display as "--".
        if(score > 0){
            scoreView.setText(String.valueOf(score));
        }else{
            scoreView.setText("--");
        }
        scoreView.setTextColor(getResources().getColor(levelColors.get(colorIndex)));
    }

    private void buildDayLabels() {


        // Column maths mirrors ChartHot: N points give N + 1 columns of width chartWidth / (N +
        // 1), and each label plus the spacer after it adds up to two columns, (space + 2 *
        // leftPad) + (space - 2 * leftPad).
        int columnCount = item.getHotScoreList().size();
        int colorIndex = item.getTodayScoreLevel();

        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity)getContext()).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int chartWidth = metrics.widthPixels - getResources().getDimensionPixelOffset(R.dimen.margin_15) * 2;

        int space = chartWidth / (columnCount + 1);

        int leftPad = getResources().getDimensionPixelOffset(R.dimen.margin_7);



        // One label per pair of columns. Example: 9 points give oddGrid 4, so 3 dated labels, then
        // today, then the day after tomorrow.
        int oddGrid = columnCount/2;

        Calendar calendar = Calendar.getInstance();
        // Starts (oddGrid - 1) * 2 days back, counted in whole 24-hour spans, so that the loop's
        // 2-day steps bring the calendar to today. With oddGrid 4 the dated labels show 6, 4 and 2
        // days ago.
        calendar.setTimeInMillis(new Date().getTime() - (oddGrid-1)*2*1000L*60*60*24);

        // Clearing first keeps a repeated refresh from appending a second row of labels.
        dayLayout.removeAllViews();

        // An odd point count adds a leading blank of width space - leftPad before the labels; an
        // even count starts them at the left edge.
        if(columnCount%2 == 1){
            TextView t = new TextView(getContext());

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(space - leftPad, ViewGroup.LayoutParams.WRAP_CONTENT);
            dayLayout.addView(t, layoutParams);
        }

        // Each pass adds a centred date label followed by an empty spacer, then moves the calendar
        // forward two days.
        for(int i=0; i<oddGrid-1; i++){

            // Calendar.MONTH counts from 0, hence the + 1; the fifth of March reads "3.5".
            String dst = calendar.get(Calendar.MONTH) + 1 +".";
            dst += calendar.get(Calendar.DAY_OF_MONTH);

            TextView t1 = new TextView(getContext());

            t1.setGravity(Gravity.CENTER);
            t1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            t1.setText(dst);
            t1.setTextColor(getResources().getColor(R.color.sub_title_color));

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(space + leftPad*2, ViewGroup.LayoutParams.WRAP_CONTENT);
            dayLayout.addView(t1, layoutParams);


            TextView t2 = new TextView(getContext());

            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(space - leftPad*2, ViewGroup.LayoutParams.WRAP_CONTENT);
            dayLayout.addView(t2, layoutParams2);

            calendar.add(Calendar.DAY_OF_MONTH, 2);
        }

        // "今天" is the label for today and takes the level colour; the dated labels and the last
        // one use the subtitle colour.
        TextView t3 = new TextView(getContext());

        t3.setGravity(Gravity.CENTER);
        t3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        t3.setText("今天");
        t3.setTextColor(getResources().getColor(levelColors.get(colorIndex)));

        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(space + leftPad*2, ViewGroup.LayoutParams.WRAP_CONTENT);
        dayLayout.addView(t3, layoutParams2);


        TextView t4 = new TextView(getContext());

        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(space - leftPad*2, ViewGroup.LayoutParams.WRAP_CONTENT);
        dayLayout.addView(t4, layoutParams3);

        calendar.add(Calendar.DAY_OF_MONTH, 2);

        // The last label, "后天", names the day after tomorrow and is followed by a trailing spacer
        // like the others.
        TextView t5 = new TextView(getContext());

        t5.setGravity(Gravity.CENTER);
        t5.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        t5.setText("后天");
        t5.setTextColor(getResources().getColor(R.color.sub_title_color));

        LinearLayout.LayoutParams layoutParams4= new LinearLayout.LayoutParams(space + leftPad*2, ViewGroup.LayoutParams.WRAP_CONTENT);
        dayLayout.addView(t5, layoutParams4);

        TextView t6 = new TextView(getContext());

        LinearLayout.LayoutParams layoutParams5 = new LinearLayout.LayoutParams(space - leftPad*2, ViewGroup.LayoutParams.WRAP_CONTENT);
        dayLayout.addView(t6, layoutParams5);
    }
}
