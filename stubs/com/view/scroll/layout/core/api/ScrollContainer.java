// Stand-in for a refresh layout's content contract (no published library under this name; the project's
// app.scroll.header.NestedScrollHelper implements it). canScrollUp/canScrollDown: whether the content lets a pull
// begin at its top/bottom; updateTouch: a touch went down; startScroll: takes a fling into the content (null when it
// cannot scroll that way); translateViews: moves the content by a pull offset.
package com.view.scroll.layout.core.api;

import android.animation.ValueAnimator;
import android.view.MotionEvent;

public interface ScrollContainer {

    boolean canScrollUp();

    boolean canScrollDown();

    void updateTouch(MotionEvent event);

    ValueAnimator.AnimatorUpdateListener startScroll(int velocity);

    void translateViews(int value, int topId, int bottomId);
}
