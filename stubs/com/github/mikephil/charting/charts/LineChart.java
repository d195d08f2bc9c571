// Stand-in for the MPAndroidChart class of this name (not served by any registry): only what the app calls.
// Draws each data set as straight segments across the view (less the viewport offsets), scaled to
// the left axis range, with the fill drawable under the line down to the formatter's position.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

/**
 * Draws only the no-data text or each LineDataSet as straight segments with optional fill, circles
 * and values; unlike MPAndroidChart it handles no touch, so the gesture flags have no effect, and
 * it never draws the description, legend, axis labels or grid lines.
 */
public class LineChart extends View implements LineDataProvider {

    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineData data;
    private String noDataText = "No chart data available.";
    private float offsetLeft, offsetTop, offsetRight, offsetBottom;
    private boolean touchEnabled = true, dragEnabled = true, scaleEnabled = true, pinchZoom;
    private boolean drawGridBackground;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPortOffsets(float left, float top, float right, float bottom) {
        offsetLeft = left;
        offsetTop = top;
        offsetRight = right;
        offsetBottom = bottom;
        invalidate();
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    @Override
    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    /** No animation is played: the chart is drawn at once whatever the durations. */
    public void animateXY(int durationMillisX, int durationMillisY) {
        invalidate();
    }

    public LineData getData() {
        return data;
    }

    public void setData(LineData data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        if (data != null) {
            axisLeft.calculate(data.getYMin(), data.getYMax());
            axisRight.calculate(data.getYMin(), data.getYMax());
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.getDataSetCount() == 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.GRAY);
            // Paint keeps its default left alignment, so the text starts at the centre instead of
            // being centred on it as in MPAndroidChart.
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        float left = offsetLeft, top = offsetTop;
        float right = getWidth() - offsetRight, bottom = getHeight() - offsetBottom;
        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(left, top, right, bottom, paint);
        }
        float xSpan = data.getXMax() - data.getXMin();
        float ySpan = axisLeft.getAxisMaximum() - axisLeft.getAxisMinimum();
        for (ILineDataSet set : data.getDataSets()) {
            List<Entry> entries = set.getValues();
            // Other ILineDataSet types are skipped, whereas MPAndroidChart draws any of them.
            if (entries.isEmpty() || !(set instanceof LineDataSet)) {
                continue;
            }
            LineDataSet lineSet = (LineDataSet) set;
            Path line = new Path();
            float[] xs = new float[entries.size()];
            float[] ys = new float[entries.size()];
            for (int i = 0; i < entries.size(); i++) {
                Entry e = entries.get(i);
                xs[i] = left + (xSpan == 0 ? 0 : (e.getX() - data.getXMin()) / xSpan) * (right - left);
                ys[i] = toPixelY(e.getY(), ySpan, top, bottom);
                if (i == 0) {
                    line.moveTo(xs[i], ys[i]);
                } else {
                    line.lineTo(xs[i], ys[i]);
                }
            }
            if (lineSet.isDrawFilledEnabled()) {
                // Without a formatter the fill reaches the left axis minimum; MPAndroidChart
                // instead uses its default fill formatter, which may pick zero or the axis
                // maximum.
                float fillY = lineSet.getFillFormatter() == null ? axisLeft.getAxisMinimum()
                        : lineSet.getFillFormatter().getFillLinePosition(set, this);
                float fillPx = toPixelY(fillY, ySpan, top, bottom);
                Path fill = new Path(line);
                fill.lineTo(xs[xs.length - 1], fillPx);
                fill.lineTo(xs[0], fillPx);
                fill.close();
                Drawable drawable = lineSet.getFillDrawable();
                int save = canvas.save();
                canvas.clipPath(fill);
                if (drawable != null) {
                    drawable.setBounds((int) left, (int) top, (int) right, (int) bottom);
                    drawable.draw(canvas);
                } else {
                    canvas.drawColor(lineSet.getColor());
                }
                canvas.restoreToCount(save);
            }
            float density = getResources().getDisplayMetrics().density;
            paint.setColor(lineSet.getColor());
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(lineSet.getLineWidth() * density);
            canvas.drawPath(line, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(data.getValueTextSize() * density);
            for (int i = 0; i < xs.length; i++) {
                if (lineSet.isDrawCirclesEnabled()) {
                    canvas.drawCircle(xs[i], ys[i], 4f * density, paint);
                }
                if (data.isDrawValuesEnabled()) {
                    canvas.drawText(String.valueOf(entries.get(i).getY()), xs[i], ys[i] - 6f * density, paint);
                }
            }
        }
    }

    private float toPixelY(float value, float ySpan, float top, float bottom) {
        return bottom - (ySpan == 0 ? 0 : (value - axisLeft.getAxisMinimum()) / ySpan) * (bottom - top);
    }
}
