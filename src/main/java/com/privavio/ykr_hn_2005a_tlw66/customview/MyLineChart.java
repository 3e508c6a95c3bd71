package com.privavio.ykr_hn_2005a_tlw66.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import c.f.a.a.c.e;
import c.f.a.a.e.i;

import app.config.ConfigItem;
import app.chart.marker.LineChartRenderer;

import java.util.List;

/**
 * Line chart with a custom renderer. Touching it highlights the same x position on an optional
 * linked chart.
 */
public class MyLineChart extends e {
    public MyLineChart linkedChart;
    public int type = 0;

    public MyLineChart(Context context) {
        super(context);
    }

    public MyLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyLineChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
        ((LineChartRenderer) r).labelMode = type;
    }

    public void setConfigItems(List<ConfigItem> configItems) {
        // Replacing the list also resets gradientApplied on the renderer.
        LineChartRenderer renderer = (LineChartRenderer) this.r;
        renderer.flags = configItems;
        renderer.gradientApplied = false;
    }


    /**
     * The LineChartRenderer casts in setType, setConfigItems and the highlight accessors hold
     * only after this swap of r.
     */
    @Override
    public void g() {
        super.g();
        r = new LineChartRenderer(this, u, t);
    }


    public MyLineChart getLinkedChart() {
        return linkedChart;
    }

    public void setLinkedChart(MyLineChart linkedChart) {
        this.linkedChart = linkedChart;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isHighlightVisible()) {
            // Only the touch x is used; y is passed as 0. Highlighting happens only while the
            // renderer's highlightVisible is set, and the event still goes to the base class.
            b(this.a((int) event.getX(), 0));
            if (linkedChart != null) {
                c.f.a.a.g.c_2 highlightByTouchPoint = linkedChart.a((int) event.getX(), 0);
                linkedChart.b(highlightByTouchPoint);
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onDetachedFromWindow() {
        // Lets the renderer run b() before the base class detaches.
        if (r != null
                && r instanceof LineChartRenderer) {
            ((LineChartRenderer) r).b();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public i getLineData() {
        return c_4;
    }

    public boolean isHighlightVisible() {
        return ((LineChartRenderer) r).highlightVisible;
    }

    public void setHighlightVisible(boolean highlightVisible) {
        ((LineChartRenderer) r).highlightVisible = highlightVisible;
        invalidate();
    }


}
