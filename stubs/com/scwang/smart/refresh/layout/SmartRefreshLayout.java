// Stand-in for SmartRefreshLayout v2's layout (an AAR). A layout around its single content child with a header
// above it: a(header) sets the header, a(listener) the refresh listener, a() (auto refresh) goes from idle to
// refreshing and calls the listener once (ignored unless idle), c() and b(success) finish a refresh back to idle.
// A downward drag that starts where the content cannot scroll further up (the project's
// app.scroll.header.NestedScrollHelper answers that) pulls the header down; let go past the header's height, it
// starts a refresh. The header and the content move down by the pull (NestedScrollHelper.translateViews).
package com.scwang.smart.refresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import app.scroll.header.NestedScrollHelper;

import c.i.a.b.c.a.a_2;
import c.i.a.b.c.a.e;
import c.i.a.b.c.a.f;

public class SmartRefreshLayout extends ViewGroup implements f {

    public static final int IDLE = 0;
    public static final int PULLING = 1;
    public static final int RELEASING = 2;
    public static final int REFRESHING = 3;

    public int state = IDLE;
    public a_2 header;
    public boolean headerInitialized;
    public View content;
    public NestedScrollHelper contentHelper;
    public c.i.a.b.c.d.f listener;
    public l kernel = new l();
    public int offset;
    public boolean dragging;
    public float downY;
    public float dragStartY;
    public int touchSlop;

    public Runnable collapse = new Runnable() {
        @Override
        public void run() {
            if (state == IDLE && !dragging) {
                moveTo(0);
            }
        }
    };

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * The kernel handed to the header: a(component, color) asks for that colour behind it. The app's header only
     * ever asks for 0 (no colour: nothing calls its setPrimaryColor), so there is nothing to paint.
     */
    public class l implements e {

        public void a(a_2 component, int color) {
        }
    }

    public SmartRefreshLayout a(a_2 header) {
        this.header = header;
        addView((View) header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return this;
    }

    public SmartRefreshLayout a(c.i.a.b.c.d.f listener) {
        this.listener = listener;
        return this;
    }

    /** Auto refresh: starts a refresh when idle. */
    public boolean a() {
        if (state != IDLE || dragging) {
            return false;
        }
        startRefresh();
        return true;
    }

    /** Finishes the refresh as a success. */
    public SmartRefreshLayout c() {
        return b(true);
    }

    /** Finishes the refresh; the header shows the result for the time it asks for, then closes. */
    public SmartRefreshLayout b(boolean success) {
        if (state == REFRESHING) {
            setState(IDLE);
            int delay = header != null ? header.a(this, success) : 0;
            postDelayed(collapse, delay);
        }
        return this;
    }

    public void startRefresh() {
        removeCallbacks(collapse);
        setState(REFRESHING);
        moveTo(headerHeight());
        if (header != null) {
            header.a(this, headerHeight(), maxDragHeight());
        }
        if (listener != null) {
            listener.b(this);
        }
    }

    public void setState(int state) {
        this.state = state;
        if (header != null && state != IDLE) {
            header.onStateChanged(this, state);
        }
    }

    /** Moves the header and the content down by the given offset. */
    public void moveTo(int offset) {
        this.offset = offset;
        if (header != null) {
            ((View) header).setTranslationY(offset);
        }
        if (contentHelper != null) {
            contentHelper.translateViews(offset, View.NO_ID, View.NO_ID);
        }
    }

    public int headerHeight() {
        return header != null ? ((View) header).getMeasuredHeight() : 0;
    }

    public int maxDragHeight() {
        return headerHeight() * 5 / 2;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child != header && content == null) {
            content = child;
            contentHelper = new NestedScrollHelper(child);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (content != null) {
            measureChild(content, widthMeasureSpec, heightMeasureSpec);
        }
        setMeasuredDimension(resolveSize(content != null ? content.getMeasuredWidth() : 0, widthMeasureSpec),
                resolveSize(content != null ? content.getMeasuredHeight() : 0, heightMeasureSpec));
        if (header != null) {
            ((View) header).measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            if (!headerInitialized) {
                headerInitialized = true;
                header.a(kernel, headerHeight(), maxDragHeight());
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (content != null) {
            content.layout(0, 0, content.getMeasuredWidth(), content.getMeasuredHeight());
        }
        if (header != null) {
            View view = (View) header;
            view.layout(0, -view.getMeasuredHeight(), view.getMeasuredWidth(), 0);
        }
        if (state == REFRESHING) {
            moveTo(headerHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return drag(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        drag(event);
        return true;
    }

    /** Follows a touch; returns whether it has become a pull of the header. */
    public boolean drag(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragging = false;
                if (contentHelper != null) {
                    contentHelper.updateTouch(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && state == IDLE && header != null && event.getY() - downY > touchSlop
                        && contentHelper != null && contentHelper.canScrollUp()) {
                    dragging = true;
                    dragStartY = event.getY();
                    removeCallbacks(collapse);
                }
                if (dragging) {
                    int pull = Math.max(0, Math.min((int) (event.getY() - dragStartY) / 2, maxDragHeight()));
                    moveTo(pull);
                    int pullState = pull >= headerHeight() ? RELEASING : PULLING;
                    if (pullState != state) {
                        setState(pullState);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (state == RELEASING && event.getActionMasked() == MotionEvent.ACTION_UP) {
                        header.b(this, headerHeight(), maxDragHeight());
                        startRefresh();
                    } else {
                        setState(IDLE);
                        moveTo(0);
                    }
                    return true;
                }
                break;
        }
        return dragging;
    }
}
