// Stand-in for the line chart library's ViewPortHandler (obfuscated c.f.a.a.l.i): the content rect b (where the
// data is drawn, in chart pixels) and the touch matrix a (zoom and pan, working in pixels from the content rect's
// top left). a(matrix, chart, invalidate) applies a matrix within the limits: x scale within minScaleX..maxScaleX
// (a(min, max) sets them), y scale at least 1, and no pan past the data's ends. a/b/c/d/f(...) test a pixel
// against the content rect's bottom, left, right, top and both y edges (to within a pixel).
package c.f.a.a.l;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.View;

public class i {

    public final Matrix a = new Matrix();
    public RectF b = new RectF();
    public float minScaleX = 1f;
    public float maxScaleX = Float.MAX_VALUE;

    public Matrix a(Matrix newMatrix, View chart, boolean invalidate) {
        float[] values = new float[9];
        newMatrix.getValues(values);
        values[Matrix.MSCALE_X] = Math.min(Math.max(values[Matrix.MSCALE_X], minScaleX), maxScaleX);
        values[Matrix.MSCALE_Y] = Math.max(values[Matrix.MSCALE_Y], 1f);
        values[Matrix.MTRANS_X] = Math.max(Math.min(values[Matrix.MTRANS_X], 0f),
                -b.width() * (values[Matrix.MSCALE_X] - 1f));
        values[Matrix.MTRANS_Y] = Math.max(Math.min(values[Matrix.MTRANS_Y], 0f),
                -b.height() * (values[Matrix.MSCALE_Y] - 1f));
        a.setValues(values);
        newMatrix.set(a);
        if (invalidate) {
            chart.invalidate();
        }
        return newMatrix;
    }

    public void a(float minScaleX, float maxScaleX) {
        this.minScaleX = minScaleX;
        this.maxScaleX = maxScaleX;
        a(a, null, false);
    }

    public boolean a(float y) {
        return y - 1f <= b.bottom;
    }

    public boolean b(float x) {
        return x + 1f >= b.left;
    }

    public boolean c(float x) {
        return x - 1f <= b.right;
    }

    public boolean d(float y) {
        return y + 1f >= b.top;
    }

    public boolean f(float y) {
        return d(y) && a(y);
    }
}
