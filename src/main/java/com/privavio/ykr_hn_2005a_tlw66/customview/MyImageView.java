/*
 * Draws a horizontal rounded bar filled with a red-green-blue gradient whose span follows the
 * lowLimit and highLimit of the BleManager singleton. The seek_image drawable from XML only sizes
 * the view: onMeasure copies its intrinsic size into the width, height and bound fields. onDraw
 * then paints a rounded rectangle over those bounds instead of drawing the drawable. The gradient
 * is recomputed on each draw, but onDraw never invalidates, so new limits show only after
 * something else triggers a redraw.
 */
package com.privavio.ykr_hn_2005a_tlw66.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import app.core.BleManager;

import com.privavio.ykr_hn_2005a_tlw66.R;

public class MyImageView extends View {
    /**
     * Set once from the seek_image attribute; whether it is present decides if anything is drawn,
     * and its intrinsic size becomes the view size.
     */
    public Drawable drawable;
    public int width;
    public int height;
    public int left;
    public int right;
    public int top;
    public int bottom;

    public MyImageView(Context context) {
        this(context, null);
    }

    public MyImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        setSoundEffectsEnabled(true);

        // Without the drawable, onDraw paints nothing.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MySeekimage);
        drawable = a.getDrawable(R.styleable.MySeekimage_seek_image);
        if (drawable != null) {
            // Registering the view as callback lets the drawable ask this view to redraw.
            drawable.setCallback(this);
        }
        invalidate();// 刷新
        a.recycle();
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (drawable != null) {
            canvas.save();
            int[] mcolor = new int[]{Color.RED, Color.GREEN, Color.BLUE};//渐变颜色
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.GREEN);
            paint.setStrokeWidth(40f);
            paint.setStyle(Paint.Style.FILL);
            // Start maps (lowLimit − 20)/89 of the width and stop maps highLimit/89. For
            // example, width 890, start 30 and stop 60 give 100 and 600. The gradient then runs
            // from −20 to 720 and is clamped to the end colours outside that span.
            float start = ((BleManager.getInstance().lowLimit - 20)/89.0f)*width;
            float stop = ((BleManager.getInstance().highLimit)/89.0f)*width;
            // With positions 0, 0.5 and 1, red sits 120 px left of start, green midway between
            // start and stop, and blue 120 px right of stop; in the example above, green lands at
            // 350.
            Shader shader = new LinearGradient(start-120, 0, stop+120, 0, mcolor, new float[]{0, 0.5f, 1}, Shader.TileMode.CLAMP);
            paint.setShader(shader);
            RectF round = new RectF(left, top, right, bottom);
            // The corner radius uses integer division, so a bar 40 px tall gets radius 13.
            canvas.drawRoundRect(round, height/3 , height/3, paint);
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Size comes only from the drawable's intrinsic size, 0 without one. The parent's measure
        // specs are ignored.
        int mHeight = drawable == null ? 0 : drawable.getIntrinsicHeight();
        int mWidth = drawable == null ? 0 : drawable.getIntrinsicWidth();
        // Stored for onDraw, which always draws from the view origin over exactly the measured
        // size.
        width = mWidth;
        height = mHeight;
        left = 0;
        right = left + mWidth;
        top = 0;
        bottom = top + mHeight;
        setMeasuredDimension(mWidth, mHeight);
    }
}
