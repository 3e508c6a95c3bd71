/*
 * Base for drawables that paint with one shared Paint: filled, anti-aliased and grey by default.
 * Alpha and colour filter are forwarded to that paint, and subclasses draw with it.
 */
package app.ui.drawable;

import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * Class: BasePaintDrawable
 *
 * Lớp cơ sở cho các Drawable sử dụng Paint
 */
public abstract class BasePaintDrawable extends Drawable {

    public Paint paint = new Paint();

    {
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setColor(0xFFAAAAAA);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent in every case, whatever alpha or colour is set.
        return PixelFormat.TRANSLUCENT;
    }
}
