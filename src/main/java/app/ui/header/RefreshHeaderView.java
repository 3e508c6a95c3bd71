/*
 * Base for a pull-to-refresh header that shows a progress indicator while refreshing and applies
 * theme colours to its title, arrow and progress drawables. a(e, int, int) stores the kernel and
 * passes primaryColor to it; setPrimaryColor passes later changes as well. The two a(f, ...)
 * overloads start and stop the progress indicator, and the stopping one returns finishDelay.
 * Explicit colour setters record a flag so that setPrimaryColors leaves those colours alone.
 * titleView, progressView and arrowView are used without null checks, so a subclass must assign
 * them before measuring, detaching or colouring.
 */
package app.ui.header;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.drawable.BasePaintDrawable;

import c.i.a.b.c.a.e;
import c.i.a.b.c.a.f;
import c.i.a.b.c.b.c_2;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Class: RefreshHeaderView
 *
 * View header cho refresh - hiển thị spinner/progress khi pull-to-refresh
 */
public abstract class RefreshHeaderView<T extends RefreshHeaderView> extends c.i.a.b.c.e.b_2 implements c.i.a.b.c.a.a_2 {

    public BasePaintDrawable arrowDrawable;
    public BasePaintDrawable progressDrawable;
    public TextView titleView;
    public e kernel;
    public ImageView progressView;
    public ImageView arrowView;
    public int paddingBottom = 20;
    public int primaryColor;
    public boolean primaryColorSet;
    public boolean accentColorSet;
    public int finishDelay = 500;
    public int paddingTop = 20;
    public int maxChildHeight = 0;

    public RefreshHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        c_4 = c_2.d;
    }

    /**
     * Stores the kernel and forwards the value setPrimaryColor last stored in primaryColor. The
     * size arguments are not used here.
     */
    @Override
    public void a(e kernel, int height, int maxDragHeight) {
        this.kernel = kernel;
        ((SmartRefreshLayout.l) this.kernel).a(this, this.primaryColor);
    }

    @Override
    public void b(f layout, int height, int maxDragHeight) {
        // Overload resolution on f picks a(f, int, int) below, so this call shows and starts the
        // progress indicator rather than storing a kernel.
        a(layout, height, maxDragHeight);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels view animations and stops a running drawable animation, so nothing keeps
        // animating after detach.
        arrowView.animate().cancel();
        progressView.animate().cancel();
        Drawable pDrawable = this.progressView.getDrawable();
        if (pDrawable instanceof Animatable) {
            Animatable animatable = (Animatable) pDrawable;
            if (animatable.isRunning()) {
                animatable.stop();
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This setup repeats on every measure until some child reports a positive height.
        if (maxChildHeight == 0) {
            paddingTop = this.getPaddingTop();
            paddingBottom = this.getPaddingBottom();
            if (paddingTop == 0 || paddingBottom == 0) {
                int pLeft = this.getPaddingLeft();
                int pRight = this.getPaddingRight();
                // Each side whose padding is zero falls back to c.i.a.b.c.f.b_2.a(20.0F), and the
                // other side keeps its own value.
                paddingTop = paddingTop == 0 ? c.i.a.b.c.f.b_2.a(20.0F) : paddingTop;
                paddingBottom = paddingBottom == 0 ? c.i.a.b.c.f.b_2.a(20.0F) : paddingBottom;
                this.setPadding(pLeft, paddingTop, pRight, paddingBottom);
            }
            // With clipping off, children can draw into the padding area.
            this.setClipToPadding(false);
        }
        // With an exact height, one at least as tall as the tallest child gets zero vertical
        // padding; otherwise the stored paddings are restored.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            int maxHeight = MeasureSpec.getSize(heightMeasureSpec);
            if (maxHeight < maxChildHeight) {
                maxHeight = (maxHeight - maxChildHeight) / 2;
                this.setPadding(this.getPaddingLeft(), maxHeight, this.getPaddingRight(), maxHeight);
            } else {
                this.setPadding(this.getPaddingLeft(), 0, this.getPaddingRight(), 0);
            }
        } else {
            this.setPadding(this.getPaddingLeft(), paddingTop, this.getPaddingRight(), paddingBottom);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Runs after super.onMeasure so the children already have measured heights, and records
        // the tallest one.
        if (maxChildHeight == 0) {
            for (int i = 0, len = this.getChildCount(); i < len; ++i) {
                int childHeight = this.getChildAt(i).getMeasuredHeight();
                if (maxChildHeight < childHeight) {
                    maxChildHeight = childHeight;
                }
            }
        }
    }

    /**
     * 酌情设置主题色
     */
    @Override
    public void setPrimaryColors(int... colors) {
        // An empty array changes nothing; colors[0] becomes the primary colour unless the
        // background is a BitmapDrawable or a primary colour was set explicitly, and colors[1]
        // becomes the accent colour.
        if (colors.length > 0) {
            if (!(getBackground() instanceof BitmapDrawable) && !primaryColorSet) {
                setPrimaryColor(colors[0]);
                primaryColorSet = false;
            }
            if (!accentColorSet) {
                if (colors.length > 1) {
                    setAccentColor(colors[1]);
                }
                accentColorSet = false;
            }
        }
    }

    /**
     * Marks the colour as explicit so setPrimaryColors will not replace it. The colour is kept in
     * primaryColor and passed to the kernel once one is attached.
     */
    public T setPrimaryColor(int color) {
        primaryColorSet = true;
        primaryColor = color;
        // Before a kernel is attached the colour is only stored; a(e, int, int) passes it on
        // later.
        if (kernel != null) {
            ((SmartRefreshLayout.l) kernel).a(this, color);
        }
        return self();
    }

    @Override
    public void a(f layout, int height, int maxDragHeight) {
        // Acts only when the view is not yet visible, so repeated calls do not restart the
        // animation.
        if (progressView.getVisibility() != View.VISIBLE) {
            progressView.setVisibility(View.VISIBLE);
            Drawable pDrawable = this.progressView.getDrawable();
            if (pDrawable instanceof Animatable) {
                ((Animatable) pDrawable).start();
            } else {
                // Fallback for a non-animatable drawable: 36000 degrees over 100 seconds is 100
                // full turns.
                progressView.animate().rotation(36000).setDuration(100000);
            }
        }
    }

    @Override
    public int a(f layout, boolean success) {
        ImageView progress = this.progressView;
        Drawable pDrawable = progress.getDrawable();
        if (pDrawable instanceof Animatable) {
            Animatable animatable = (Animatable) pDrawable;
            if (animatable.isRunning()) {
                animatable.stop();
            }
        } else {
            // Returns the view to zero rotation at once, cancelling the long fallback spin.
            progress.animate().rotation(0).setDuration(0);
        }
        progress.setVisibility(View.GONE);
        // finishDelay is 500 unless changed, and it goes back to the caller.
        return finishDelay;
    }

    public T setAccentColor(int color) {
        // An explicit call marks the accent as set, so later setPrimaryColors calls skip it.
        accentColorSet = true;
        titleView.setTextColor(color);
        // Both drawables are optional; a colour change updates the shared Paint, then the view is
        // invalidated so it redraws.
        if (arrowDrawable != null) {
            arrowDrawable.paint.setColor(color);
            arrowView.invalidateDrawable(arrowDrawable);
        }
        if (progressDrawable != null) {
            progressDrawable.paint.setColor(color);
            progressView.invalidateDrawable(progressDrawable);
        }
        return self();
    }

    /**
     * 子类的this
     */
    public T self() {
        // The unchecked cast lets setters chain and return the subclass type T.
        return (T) this;
    }
}
