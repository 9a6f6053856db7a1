/*
 * Draws a filled area chart of a school's daily heat scores, with alternating vertical stripes and
 * a ringed dot on the newest point. setData must run before anything is drawn: it turns each score
 * into a 0 to 1 fraction, picks the colour set from today's score level, sizes the chart from the
 * screen width, builds the paints and asks for a redraw. onDraw places the points one column
 * apart, so the chart has one more column than points and the last point stops a column short of
 * the right edge. Touches are never consumed, so taps go on to the parent view.
 */
package m.ipin.main.module.home.zhiyuan.heatmonitor;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import m.ipin.main.R;

public class ChartHot extends View {

    /**
     * Colour resources per score level: index 0 to 3 is blue, green, orange, red, and the same
     * index picks from lineColors and circleColors, so all three lists must keep four entries in
     * the same order.
     */
    List<Integer> mainColors = new ArrayList<Integer>(){
        {
            add(R.color.heat_chart_blue_main);
            add(R.color.heat_chart_green_main);
            add(R.color.heat_chart_orange_main);
            add(R.color.heat_chart_red_main);
        }
    };

    List<Integer> lineColors = new ArrayList<Integer>(){
        {
            add(R.color.heat_chart_blue_line);
            add(R.color.heat_chart_green_line);
            add(R.color.heat_chart_orange_line);
            add(R.color.heat_chart_red_line);
        }
    };

    List<Integer> circleColors = new ArrayList<Integer>(){
        {
            add(R.color.heat_chart_blue_circular);
            add(R.color.heat_chart_green_circular);
            add(R.color.heat_chart_orange_circular);
            add(R.color.heat_chart_red_circular);
        }
    };

    private HeatMonitorData chartData;
    private List<Float> values = new ArrayList<>();
    /**
     * Number of data points; columnCount is set one higher, which leaves a spare column to the
     * right of the last point.
     */
    int pointCount;

    int columnCount;

    /**
     * Today's score level, used unchecked as an index into the three colour lists, so it must be 0
     * to 3 or initPaints throws.
     */
    int colorIndex;

    private Paint fillPaint;
    private Paint linePaint;
    private Paint dotPaint;
    private Paint dotOuterPaint;
    private float outerRadius;
    private float innerRadius;

    private Paint gridPaint;
    private Paint columnPaint;

    private int chartWidth;
    private int chartHeight;

    public ChartHot(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Order matters: loadValues sets colorIndex before initPaints reads it, and both must finish
     * before the redraw.
     */
    public void setData(HeatMonitorData chartData) {
        this.chartData = chartData;
        loadValues();
        initPaints();
        invalidate();
    }

    //转换数据：分数 / 100
    private void loadValues() {
        List<HeatMonitorData.HotScoreItem> list = chartData.getHotScoreList();
        values.clear();
        for(HeatMonitorData.HotScoreItem item: list){
            // A score of 75 becomes 0.75; onDraw then plots y = (1 - 0.75) * chartHeight, so
            // higher scores sit nearer the top and a score of 100 touches it.
            values.add(item.getScore()/100.0f);
        }

        pointCount = values.size();
        columnCount = pointCount + 1;

        colorIndex = chartData.getTodayScoreLevel();
    }

    private void initPaints() {
        // The width comes from the display rather than the view's measured size, less a margin on
        // each side; the cast requires the view's context to be an Activity.
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity)getContext()).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        chartWidth = metrics.widthPixels - getResources().getDimensionPixelOffset(R.dimen.margin_15) * 2;
        chartHeight = getContext().getResources().getDimensionPixelOffset(R.dimen.heat_chart_height);


        gridPaint = new Paint();
        gridPaint.setColor(getContext().getResources().getColor(R.color.temp_color1));

        fillPaint = new Paint();
        fillPaint.setColor(getContext().getResources().getColor(mainColors.get(colorIndex)));

        columnPaint = new Paint();
        columnPaint.setColor(getContext().getResources().getColor(R.color.temp_color3));

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(getContext().getResources().getDimension(R.dimen.margin_2));
        linePaint.setColor(getContext().getResources().getColor(lineColors.get(colorIndex)));


        dotOuterPaint = new Paint();
        dotOuterPaint.setAntiAlias(true);
        dotOuterPaint.setColor(getResources().getColor(R.color.white));
        outerRadius = getResources().getDimensionPixelOffset(R.dimen.margin_8);

        dotPaint = new Paint();
        dotPaint.setAntiAlias(true);
        dotPaint.setColor(getResources().getColor(circleColors.get(colorIndex)));
        innerRadius = getResources().getDimensionPixelOffset(R.dimen.margin_6);

    }

    /**
     * Returns early when no values are loaded, which also covers the case where setData was never
     * called and the paints are still null.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (values.isEmpty()) {
            return;
        }
        // Stripes cover every other column starting at column 0. Example: 9 points give 10
        // columns, grid 5, stripes at columns 0, 2, 4, 6 and 8; integer division of chartWidth
        // leaves any remainder pixels blank at the right.
        int grid = columnCount/2;

        int space = chartWidth / columnCount;

        Path fillPath = new Path();

        // columnPaint stripes go under the fill; the same rectangles are drawn again with
        // gridPaint after the fill, on top of it.
        for(int grids=0; grids < grid;grids++){
            float left = (grids * 2)*space;
            canvas.drawRect(new RectF(left, 0, left + space,chartHeight), columnPaint);
        }

        // Points sit at x = i * space starting from 0; the first point moves the pen and each
        // later one extends the outline.
        for(int i=0; i < pointCount;i++){
            if(i==0) {
                fillPath.moveTo(0, (1f - values.get(0)) * chartHeight);
            }else
                fillPath.lineTo(i*space, (1f - values.get(i)) * chartHeight);
        }

        // Drops to the bottom under the last point and runs back along the baseline so the shape
        // encloses the area beneath the curve, which the default fill style paints.
        fillPath.lineTo((pointCount-1)*space, chartHeight);
        fillPath.lineTo(0, chartHeight);
        fillPath.lineTo(0, values.get(0) * chartHeight);

        canvas.drawPath(fillPath, fillPaint);

        for(int grids=0; grids < grid;grids++){
            float left = (grids * 2)*space;
            canvas.drawRect(new RectF(left, 0, left + space,chartHeight), gridPaint);
        }

        // The curve is drawn as separate segments between consecutive points, carrying the
        // previous end point in sx and sy; with a single point no segment is drawn and only the
        // dot appears.
        float sx = 0;
        float sy = (1f-values.get(0))*chartHeight;

        for(int i=1; i < pointCount;i++){
            canvas.drawLine(sx,sy,i*space, (1f - values.get(i)) * chartHeight, linePaint);

            sx = i*space;
            sy = (1f - values.get(i)) * chartHeight;
        }

        //the last point
        float x,y;

        // The newest point gets a white disc of outerRadius with a smaller level-coloured disc of
        // innerRadius drawn over it, giving a ring.
        x = (pointCount-1)*space;
        y = (1f - values.get(pointCount-1)) * chartHeight;

        canvas.drawCircle(x, y, outerRadius, dotOuterPaint);
        canvas.drawCircle(x, y, innerRadius, dotPaint);

    }

    /**
     * Returning false leaves every touch unhandled here, so the event goes back up to the parent,
     * where the fragment's click listener can receive it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
