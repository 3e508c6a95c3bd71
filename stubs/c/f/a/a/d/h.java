// Stand-in for the line chart library's MarkerView (obfuscated c.f.a.a.d.h): a RelativeLayout that inflates the
// given layout into itself, measures and lays itself out on each refresh a(entry, highlight) (the chart refreshes
// it before each draw), and draws itself at the highlighted point moved by getOffset() (which the app's marker
// gives), kept inside the chart it was given.
package c.f.a.a.d;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

public abstract class h extends RelativeLayout implements d_2 {

    private c.f.a.a.c.e chart;

    public h(Context context, int layoutResource) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResource, this);
    }

    public void setChartView(c.f.a.a.c.e chart) {
        this.chart = chart;
    }

    public c.f.a.a.c.e getChartView() {
        return chart;
    }

    @Override
    public void a(c.f.a.a.e.h entry, c.f.a.a.g.c_2 highlight) {
        measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    @Override
    public void draw(Canvas canvas, float posX, float posY) {
        c.f.a.a.l.d_2 offset = getOffset();
        float x = Math.max(0f, Math.min(posX + offset.x, chart.getWidth() - getWidth()));
        float y = Math.max(0f, Math.min(posY + offset.y, chart.getHeight() - getHeight()));
        int saved = canvas.save();
        canvas.translate(x, y);
        draw(canvas);
        canvas.restoreToCount(saved);
    }
}
