// Stand-in for the line chart library's LineChartRenderer (obfuscated c.f.a.a.k.g). The drawing of lines, curves,
// circles and the fill under a straight line is the app's own (app.chart.marker.LineChartRenderer overrides
// those methods, and sets the circle hole paint i); this base runs the pass: drawData(canvas) draws each visible
// set with entries through a(Canvas, set) (the app's sets keep the default LINEAR mode, so the curve methods a(set)
// and b(set) are not reached; k is the canvas the sets draw on), c(canvas) draws the extras (the circles,
// d(canvas)), a(canvas, highlights) draws the highlight's vertical line (the app turns the horizontal one off) and
// keeps the highlights in drawnHighlights, where the chart then shows its marker. It also fills a curve down to
// the fill formatter's line and fills paths with a drawable or colour.
package c.f.a.a.k;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public abstract class g extends c_2 {

    public c.f.a.a.h.a.d_2 h_2;
    public Paint i;
    public Canvas k;
    public Path m = new Path();
    public Path n = new Path();
    public Path p = new Path();
    public c.f.a.a.g.c_2[] drawnHighlights;
    private final Paint highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public g(c.f.a.a.h.a.d_2 chart, c.f.a.a.a.a_2 animator, c.f.a.a.l.i viewPortHandler) {
        super(animator, viewPortHandler);
        h_2 = chart;
        highlightPaint.setStyle(Paint.Style.STROKE);
        fillPaint.setStyle(Paint.Style.FILL);
    }

    public void drawData(Canvas canvas) {
        k = canvas;
        for (c.f.a.a.h.b.e dataSet : h_2.getLineData().i) {
            c.f.a.a.e.j set = (c.f.a.a.e.j) dataSet;
            if (!set.p || set.l() == 0) {
                continue;
            }
            c_4.setStrokeWidth(set.lineWidth);
            c_4.setPathEffect(set.L);
            a(canvas, dataSet);
        }
    }

    public abstract void a(Canvas canvas, c.f.a.a.h.b.e dataSet);

    public abstract void b(c.f.a.a.h.b.e dataSet);

    public abstract void a(c.f.a.a.h.b.e dataSet);

    public abstract void d(Canvas canvas);

    public abstract void a(Canvas canvas, c.f.a.a.h.b.e dataSet, c.f.a.a.l.f trans, a_2 bounds);

    public void c(Canvas canvas) {
        d(canvas);
    }

    public void a(Canvas canvas, c.f.a.a.g.c_2[] highlights) {
        c.f.a.a.e.i data = h_2.getLineData();
        RectF content = a.b;
        drawnHighlights = highlights;
        for (c.f.a.a.g.c_2 highlight : highlights) {
            c.f.a.a.e.j set = (c.f.a.a.e.j) data.a(highlight.dataSetIndex);
            c.f.a.a.l.c_2 position = h_2.a(set.d).a(highlight.a, highlight.b);
            highlightPaint.setColor(set.v);
            highlightPaint.setStrokeWidth(set.highlightLineWidth);
            canvas.drawLine((float) position.c_4, content.top, (float) position.c_4, content.bottom, highlightPaint);
        }
    }

    public void a(Canvas canvas, c.f.a.a.h.b.e dataSet, Path spline, c.f.a.a.l.f trans, a_2 bounds) {
        c.f.a.a.e.j set = (c.f.a.a.e.j) dataSet;
        float fillLine = set.M == null ? 0f : set.M.a(dataSet, h_2);
        spline.lineTo(set.d(bounds.a + bounds.c_4).b(), fillLine);
        spline.lineTo(set.d(bounds.a).b(), fillLine);
        spline.close();
        trans.a(spline);
        if (set.B != null) {
            a(canvas, spline, set.B);
        } else {
            a(canvas, spline, set.A, set.C);
        }
    }

    public void a(Canvas canvas, Path path, Drawable drawable) {
        RectF content = a.b;
        int saved = canvas.save();
        canvas.clipPath(path);
        drawable.setBounds((int) content.left, (int) content.top, (int) content.right, (int) content.bottom);
        drawable.draw(canvas);
        canvas.restoreToCount(saved);
    }

    public void a(Canvas canvas, Path path, int fillColor, int fillAlpha) {
        fillPaint.setColor((fillAlpha << 24) | (fillColor & 0xffffff));
        canvas.drawPath(path, fillPaint);
    }

    /** Lets go of the canvas the sets were drawn on. */
    public void b() {
        k = null;
    }
}
