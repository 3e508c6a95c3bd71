// Stand-in for the line chart library's LineChart (obfuscated c.f.a.a.c.e; its Chart and BarLineChartBase bases
// folded in): a plain ViewGroup that keeps the data c_4, the axes, legend, marker, viewport t (content rect and
// touch matrix), animator u, highlights and the touch settings. setData(...) takes the data's x/y range into the
// axes and lays out the content rect (room for the labels); a Transformer maps values to pixels through the touch
// matrix, so pans, pinches and a(x) (move view to x) shift the view. onDraw draws the left and x labels (text from
// the axis formatters) and grid lines, then through the renderer r: drawData, c(canvas) (the extras),
// a(canvas, highlights), then the marker at each highlight the renderer drew. The legend, description, value texts,
// borders and right axis are kept or accepted, not drawn (the app leaves them empty or off). Touch: a double tap
// (b(event)), a drag while drag is enabled (moves the touch matrix, then b(event, dx, dy)) and a pinch while scaling
// is enabled (zooms in x, then a(event, scaleX, 1)) are told to the gesture listener; the app's other gesture
// callbacks are empty, and it turns off y zoom, double-tap zoom and the highlight per tap, so the chart has none.
package c.f.a.a.c;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import c.f.a.a.d.a_2;
import c.f.a.a.d.d_2;
import c.f.a.a.d.j;
import c.f.a.a.e.g;
import c.f.a.a.e.h;
import c.f.a.a.e.i;
import c.f.a.a.g.c_2;
import c.f.a.a.l.f;

import java.util.ArrayList;
import java.util.List;

public class e extends ViewGroup implements c.f.a.a.h.a.d_2 {

    private static final int TOUCH_NONE = 0;
    private static final int TOUCH_DRAG = 1;
    private static final int TOUCH_PINCH = 2;
    private static final int TOUCH_DONE = 3;

    public final c.f.a.a.l.i t = new c.f.a.a.l.i();
    public c.f.a.a.a.a_2 u;
    public c.f.a.a.k.g r;
    public i c_4;

    private final f transformer = new f(t);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private c.f.a.a.d.i xAxis;
    private j leftAxis;
    private j rightAxis;
    private c.f.a.a.d.e legend;
    private d_2 marker;
    private c.f.a.a.j.c_2 gestureListener;
    private c_2[] highlights;
    private String noDataText = "No chart data available.";
    private boolean dragEnabled = true;
    private boolean scaleEnabled = true;
    private float pendingMoveX = Float.NaN;
    private GestureDetector gestureDetector;
    private int touchMode;
    private float downX;
    private float lastX;
    private float lastY;
    private float lastSpan;

    public e(Context context) {
        super(context);
        g();
    }

    public e(Context context, AttributeSet attrs) {
        super(context, attrs);
        g();
    }

    public e(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        g();
    }

    public void g() {
        setWillNotDraw(false);
        u = new c.f.a.a.a.a_2();
        xAxis = new c.f.a.a.d.i();
        leftAxis = new j();
        rightAxis = new j();
        legend = new c.f.a.a.d.e();
        linePaint.setStyle(Paint.Style.STROKE);
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent event) {
                gestureListener.b(event);
                return true;
            }
        });
    }

    @Override
    public i getLineData() {
        return c_4;
    }

    public void setData(c.f.a.a.e.f<?> data) {
        c_4 = (i) data;
        prepare();
    }

    public c.f.a.a.d.i getXAxis() {
        return xAxis;
    }

    public j getAxisLeft() {
        return leftAxis;
    }

    public j getAxisRight() {
        return rightAxis;
    }

    public c.f.a.a.d.e getLegend() {
        return legend;
    }

    public c.f.a.a.l.i getViewPortHandler() {
        return t;
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public void setMarker(d_2 marker) {
        this.marker = marker;
    }

    public void setOnChartGestureListener(c.f.a.a.j.c_2 listener) {
        gestureListener = listener;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    // What the app only turns off or leaves empty, and this stand-in does not draw or do: the description, borders,
    // y zoom, double-tap zoom, the highlight per tap and value texts (so no count of them to limit).
    public void setDescription(c.f.a.a.d.c_2 description) {
    }

    public void setDrawBorders(boolean enabled) {
    }

    public void setScaleYEnabled(boolean enabled) {
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
    }

    public void setMaxVisibleValueCount(int count) {
    }

    /** Zooms in so that at most this much of the x range shows at once. */
    public void setVisibleXRangeMaximum(float range) {
        t.a(Math.max(1f, (xAxis.axisMaximum - xAxis.G) / range), t.maxScaleX);
    }

    @Override
    public f a(j.a_2 axis) {
        return transformer;
    }

    /** Moves the view so that this x value is at the content's left edge (once the chart has a size). */
    public void a(float xValue) {
        if (t.b.width() <= 0f) {
            pendingMoveX = xValue;
            return;
        }
        float[] point = {xValue, 0f};
        transformer.b(point);
        t.a.postTranslate(t.b.left - point[0], 0f);
        t.a(t.a, this, true);
    }

    @Override
    public float getLowestVisibleX() {
        return Math.max(xAxis.G, valueAt(t.b.left, xAxis.G));
    }

    @Override
    public float getHighestVisibleX() {
        return Math.min(xAxis.axisMaximum, valueAt(t.b.right, xAxis.axisMaximum));
    }

    /** The chart's zoom in x. */
    @Override
    public float getScaleX() {
        if (t == null) {
            // still in View's constructor
            return super.getScaleX();
        }
        float[] values = new float[9];
        t.a.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /** The entry nearest to the touched x (data x and y), or null without data. */
    public c_2 a(float x, float y) {
        float[] point = {x, y};
        if (c_4 == null || !transformer.pixelsToValues(point)) {
            return null;
        }
        c_2 nearest = null;
        for (int index = 0; index < c_4.i.size(); index++) {
            h entry = ((g<?>) c_4.a(index)).a(point[0], point[1]);
            if (entry != null && (nearest == null || Math.abs(entry.b() - point[0]) < Math.abs(nearest.a - point[0]))) {
                nearest = new c_2(entry.b(), entry.a(), index);
            }
        }
        return nearest;
    }

    /** Highlights this entry, or none for null. */
    public void b(c_2 highlight) {
        highlights = highlight == null ? null : new c_2[] {highlight};
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        prepare();
        if (!Float.isNaN(pendingMoveX)) {
            float xValue = pendingMoveX;
            pendingMoveX = Float.NaN;
            a(xValue);
        }
    }

    /**
     * Takes the data's range into the axes, lays out the content rect (15dp in from each edge, plus room for the
     * labels) and re-applies the viewport limits.
     */
    private void prepare() {
        float padding = dp(5f);
        float left = dp(15f);
        float top = dp(15f);
        float right = dp(15f);
        float bottom = dp(15f);
        if (c_4 != null) {
            xAxis.calculate(c_4.xMin, c_4.xMax, 0f);
            leftAxis.calculate(c_4.b, c_4.a, 0.1f);
            transformer.setRange(xAxis.G, xAxis.axisMaximum - xAxis.G, leftAxis.G, leftAxis.axisMaximum - leftAxis.G);
            left += labelWidth(leftAxis) + padding;
            bottom += dp(xAxis.textSize) + padding;
        }
        t.b.set(left, top, Math.max(left, getWidth() - right), Math.max(top, getHeight() - bottom));
        t.a(t.a, this, false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (c_4 == null) {
            labelPaint.setTextAlign(Paint.Align.CENTER);
            labelPaint.setTextSize(dp(12f));
            labelPaint.setColor(Color.GRAY);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, labelPaint);
            return;
        }
        RectF content = t.b;
        c_2[] drawnHighlights = null;
        drawYAxis(canvas);
        drawXAxis(canvas);
        int saved = canvas.save();
        canvas.clipRect(content);
        r.drawData(canvas);
        canvas.restoreToCount(saved);
        r.c(canvas);
        if (highlights != null) {
            saved = canvas.save();
            canvas.clipRect(content);
            r.drawnHighlights = null;
            r.a(canvas, highlights);
            drawnHighlights = r.drawnHighlights;
            canvas.restoreToCount(saved);
        }
        if (marker != null && drawnHighlights != null) {
            for (c_2 highlight : drawnHighlights) {
                h entry = ((g<?>) c_4.a(highlight.dataSetIndex)).a(highlight.a, highlight.b);
                c.f.a.a.l.c_2 position = transformer.a(highlight.a, highlight.b);
                float x = (float) position.c_4;
                float y = (float) position.d;
                if (entry != null && t.b(x) && t.c(x) && t.f(y)) {
                    marker.a(entry, highlight);
                    marker.draw(canvas, x, y);
                }
            }
        }
    }

    private void drawYAxis(Canvas canvas) {
        RectF content = t.b;
        labelPaint.setTextAlign(Paint.Align.RIGHT);
        labelPaint.setTextSize(dp(leftAxis.textSize));
        labelPaint.setColor(leftAxis.f);
        linePaint.setColor(leftAxis.h_2);
        for (float value : labels(leftAxis, leftAxis.G, leftAxis.axisMaximum)) {
            float y = (float) transformer.a(xAxis.G, value).d;
            if (!t.f(y)) {
                continue;
            }
            canvas.drawLine(content.left, y, content.right, y, linePaint);
            canvas.drawText(label(leftAxis, value), content.left - dp(5f), y + labelPaint.getTextSize() / 3f, labelPaint);
        }
    }

    private void drawXAxis(Canvas canvas) {
        RectF content = t.b;
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setTextSize(dp(xAxis.textSize));
        labelPaint.setColor(xAxis.f);
        linePaint.setColor(xAxis.h_2);
        float y = content.bottom + dp(5f) + labelPaint.getTextSize();
        for (float value : labels(xAxis, getLowestVisibleX(), getHighestVisibleX())) {
            float x = (float) transformer.a(value, leftAxis.G).c_4;
            if (!t.b(x) || !t.c(x)) {
                continue;
            }
            canvas.drawLine(x, content.top, x, content.bottom, linePaint);
            canvas.drawText(label(xAxis, value), x, y, labelPaint);
        }
    }

    /**
     * Label values from..to: multiples of an interval of about a label count's share of the range, rounded up to a
     * multiple of the granularity (the app gives every drawn axis one).
     */
    private List<Float> labels(a_2 axis, float from, float to) {
        List<Float> values = new ArrayList<>();
        if (!(to > from)) {
            return values;
        }
        float interval = (to - from) / Math.max(axis.labelCount, 2);
        interval = (float) Math.ceil(interval / axis.granularity) * axis.granularity;
        float first = (float) Math.ceil(from / interval) * interval;
        for (int index = 0; first + index * interval <= to + interval / 1000f; index++) {
            values.add(first + index * interval);
        }
        return values;
    }

    private String label(a_2 axis, float value) {
        return axis.d() == null ? String.valueOf(value) : axis.d().a(value, axis);
    }

    private float labelWidth(j axis) {
        labelPaint.setTextSize(dp(axis.textSize));
        float width = 0f;
        for (float value : labels(axis, axis.G, axis.axisMaximum)) {
            width = Math.max(width, labelPaint.measureText(label(axis, value)));
        }
        return width;
    }

    private float valueAt(float pixelX, float fallback) {
        float[] point = {pixelX, t.b.top};
        return transformer.pixelsToValues(point) ? point[0] : fallback;
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    private static float span(MotionEvent event) {
        return Math.max(10f, Math.abs(event.getX(0) - event.getX(1)));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (c_4 == null) {
            return false;
        }
        gestureDetector.onTouchEvent(event);
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchMode = TOUCH_NONE;
                downX = x;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2 && touchMode != TOUCH_DRAG && scaleEnabled) {
                    touchMode = TOUCH_PINCH;
                    lastSpan = span(event);
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == TOUCH_PINCH && event.getPointerCount() >= 2) {
                    float scaleX = span(event) / lastSpan;
                    lastSpan = span(event);
                    t.a.postScale(scaleX, 1f, (event.getX(0) + event.getX(1)) / 2f - t.b.left, 0f);
                    t.a(t.a, this, true);
                    gestureListener.a(event, scaleX, 1f);
                } else if (touchMode == TOUCH_NONE && dragEnabled
                        && Math.abs(x - downX) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    touchMode = TOUCH_DRAG;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (touchMode == TOUCH_DRAG && dragEnabled) {
                    float dx = x - lastX;
                    float dy = y - lastY;
                    t.a.postTranslate(dx, dy);
                    t.a(t.a, this, true);
                    gestureListener.b(event, dx, dy);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (touchMode == TOUCH_PINCH) {
                    touchMode = TOUCH_DONE;
                }
                break;
        }
        lastX = x;
        lastY = y;
        return true;
    }
}
