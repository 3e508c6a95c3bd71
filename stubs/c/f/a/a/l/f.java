// Stand-in for the line chart library's Transformer (obfuscated c.f.a.a.l.f): maps data values to chart pixels.
// The data range set by setRange(...) is stretched over the content rect (y upwards), then the viewport's touch
// matrix (zoom and pan) is applied and the result placed at the content rect. a(x, y) maps one point, b(float[])
// maps x/y pairs in place, a(Path) maps a path, pixelsToValues(float[]) goes back (false while the content rect
// has no size).
package c.f.a.a.l;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

public class f {

    private final i viewPort;
    private float xMinimum;
    private float xRange = 1f;
    private float yMinimum;
    private float yRange = 1f;

    public f(i viewPort) {
        this.viewPort = viewPort;
    }

    public void setRange(float xMinimum, float xRange, float yMinimum, float yRange) {
        this.xMinimum = xMinimum;
        this.xRange = xRange;
        this.yMinimum = yMinimum;
        this.yRange = yRange;
    }

    private Matrix matrix() {
        RectF content = viewPort.b;
        Matrix matrix = new Matrix();
        matrix.setTranslate(-xMinimum, -yMinimum);
        matrix.postScale(content.width() / xRange, -content.height() / yRange);
        matrix.postTranslate(0f, content.height());
        matrix.postConcat(viewPort.a);
        matrix.postTranslate(content.left, content.top);
        return matrix;
    }

    public c_2 a(float x, float y) {
        float[] point = {x, y};
        b(point);
        return new c_2(point[0], point[1]);
    }

    public void b(float[] points) {
        matrix().mapPoints(points);
    }

    public void a(Path path) {
        path.transform(matrix());
    }

    public boolean pixelsToValues(float[] points) {
        Matrix inverse = new Matrix();
        if (viewPort.b.width() <= 0f || viewPort.b.height() <= 0f || !matrix().invert(inverse)) {
            return false;
        }
        inverse.mapPoints(points);
        return true;
    }
}
