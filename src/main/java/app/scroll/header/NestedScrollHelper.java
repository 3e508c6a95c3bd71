/*
 * Finds the scrollable view under a touch, reports whether content can still scroll, drives fling
 * scrolling of that view from a ValueAnimator, and shifts views by a pull offset. updateTouch
 * turns an event into rootView-relative coordinates, may pick scrollView through findTargetView,
 * and hands the point to touchHelper, whose allowsUp and allowsDown answer canScrollUp and
 * canScrollDown. startScroll returns this object as the animator listener only when scrollView can
 * move in the fling's direction. onAnimationUpdate then applies the change between successive
 * animated values, which it tracks in lastAnimatedValue. The constructor points containerView,
 * rootView and scrollView at the same view, and topView and bottomView stay null until a caller
 * sets them.
 */
package app.scroll.header;

import android.animation.ValueAnimator;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import b.u.a.b_2;

import com.view.scroll.layout.core.api.ScrollContainer;
import com.view.scroll.layout.core.listener.NestedTouchTarget;
import com.view.scroll.layout.core.base.TouchHelper;
import com.view.scroll.layout.core.util.ViewUtils;

/**
 * 实现子视图的惯性滚动与平移
 *
 */
public class NestedScrollHelper implements ScrollContainer, NestedTouchTarget, ValueAnimator.AnimatorUpdateListener {

    /**
     * translateViews searches this view for the top and bottom id views, and moves this view
     * itself only when neither of them moved.
     */
    public View containerView;
    /**
     * 头部展开区域
     */
    public View topView;
    /**
     * 底部展开区域
     */
    public View bottomView;
    public View rootView;
    /**
     * The view that fling updates scroll; it starts as rootView, and in this class only
     * updateTouch changes it.
     */
    public View scrollView;

    /**
     * 处理为有效坐标系的点，{@link #updateTouch(MotionEvent)}
     */
    public TouchHelper touchHelper;

    /**
     * 记录 ValueAnimator 上一次的值
     */
    public int lastAnimatedValue = 0;

    /**
     * When false, canScrollUp returns false without asking touchHelper; downEnabled does the same
     * for canScrollDown.
     */
    public boolean upEnabled = true;
    public boolean downEnabled = true;

    public NestedScrollHelper(View scrollView) {
        touchHelper = new TouchHelper();
        this.containerView = this.scrollView = this.rootView = scrollView;
    }

    /**
     * 查找位置点下的view
     */
    public View findTargetView(View parentView, PointF point, View def) {
        if (parentView instanceof ViewGroup && point != null) {
            ViewGroup parent = (ViewGroup) parentView;
            int i = parent.getChildCount();
            PointF pointLocal = new PointF();
            View view;
            // Children are checked from the last index down, so the child drawn on top wins when
            // views overlap, and the loop stops at the first child that contains the point.
            while (i > 0) {
                view = parent.getChildAt(--i);
                if (ViewUtils.isPointInView(parent, view, point.x, point.y, pointLocal)) {
                    //view 是 b_2 或者不是可滚动视图, 就尝试向子View寻找
                    if (view instanceof b_2 || !ViewUtils.isScrollableView(view)) {
                        // point is shifted by the offset the hit test wrote into pointLocal for
                        // the recursive search and shifted back afterwards, so the caller's PointF
                        // ends unchanged; if nothing deeper is found, def comes back as it was.
                        point.offset(pointLocal.x, pointLocal.y);
                        def = findTargetView(view, point, def);
                        point.offset(-pointLocal.x, -pointLocal.y);
                    } else
                        def = view;
                    break;
                }
            }
        }
        // def is returned unchanged when parentView is not a ViewGroup, point is null or no child
        // contains the point.
        return def;
    }

    @Override
    public boolean canScrollUp() {
        if (upEnabled) {
            return touchHelper.allowsUp(rootView);
        }
        return false;
    }

    @Override
    public boolean canScrollDown() {
        if (downEnabled) {
            return touchHelper.allowsDown(rootView);
        }
        return false;
    }

    @Override
    public void updateTouch(MotionEvent event) {
        final PointF point = new PointF(event.getX(), event.getY());
        // Subtracting rootView's left and top moves the point into rootView's own coordinates,
        // which is the space findTargetView searches in.
        point.offset(-rootView.getLeft(), -rootView.getTop());

        View scrollView = this.scrollView;
        if (scrollView != rootView) {
            this.scrollView = findTargetView(rootView, point, scrollView);
        }

        if (this.scrollView == rootView) {//位置上没有寻找到或被阻止
            touchHelper.touchPoint = null;
        } else {
            touchHelper.touchPoint = point;
        }
    }

    /**
     * 设置触摸事件处理器
     */
    public void setTouchHelper(TouchHelper helper) {
        if (helper instanceof TouchHelper) {
            touchHelper = helper;
        } else
            touchHelper.fallback = helper;
    }

    /**
     * 滚动子视图
     *
     * @param velocity 初速度大小
     * @return 如果子视图可以继续滚动返回一个用于接收滚动值的监听器，否则返回null
     */
    @Override
    public ValueAnimator.AnimatorUpdateListener startScroll(int velocity) {
        // A negative velocity needs scrollView able to scroll toward its end (direction 1), and a
        // positive one needs it able to scroll back toward its start (-1); a zero velocity or a
        // null scrollView returns null.
        if (scrollView != null && velocity != 0 //无滚动意图
                && (velocity < 0 && scrollView.canScrollVertically(1) //向上 滚动
                || velocity > 0 && scrollView.canScrollVertically(-1))) {//向下滚动
            // Seeds the baseline, so the first update scrolls by the animated value minus
            // velocity.
            lastAnimatedValue = velocity;
            return this;
        }
        return null;
    }

    /**
     * 这是惯性滚动的回调函数
     */
    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        int value = (int) animator.getAnimatedValue();

        try {
            // Example: a last value of 1000 and an animated value of 940 give -60; with scaleY 0.5
            // the int becomes -30, and the view scrolls by -30 pixels.
            value = (value - lastAnimatedValue);
            value *= scrollView.getScaleY();//支持缩放
            if (scrollView instanceof AbsListView) {
                AbsListView absListView = (AbsListView) scrollView;
                ViewUtils.scrollListBy(absListView, value);
            } else
                scrollView.scrollBy(0, value);

        } catch (Throwable e) {
            e.printStackTrace();
        }
        // The baseline moves forward even when scrolling threw, so a failed frame is not added
        // into the next delta.
        lastAnimatedValue = (int) animator.getAnimatedValue();
    }

    @Override
    public void translateViews(int value, int topId, int bottomId) {
        boolean idViewTranslated = false;

        //使top和bottom区域显示
        if (topId != View.NO_ID) {
            // A positive value moves this view down by value; otherwise any downward offset left
            // over is reset to 0.
            View viewToGet = containerView.findViewById(topId);
            if (viewToGet != null) {
                if (value > 0) {
                    viewToGet.setTranslationY(value);
                    idViewTranslated = true;
                } else if (viewToGet.getTranslationY() > 0) {
                    viewToGet.setTranslationY(0);
                }
            }
        }

        if (bottomId != View.NO_ID) {
            View viewToGet = containerView.findViewById(bottomId);
            if (viewToGet != null) {
                if (value < 0) {
                    viewToGet.setTranslationY(value);
                    idViewTranslated = true;
                } else if (viewToGet.getTranslationY() < 0) {
                    viewToGet.setTranslationY(0);
                }
            }
        }

        // If either id view moved, the container is held at 0 so the content is not shifted twice;
        // otherwise the container takes the offset. Example: value 120 with a found top view puts
        // that view at 120, the container at 0, topView at 120 and bottomView at 0.
        if (!idViewTranslated)
            containerView.setTranslationY(value);
        else
            containerView.setTranslationY(0);

        if (topView != null)
            topView.setTranslationY(Math.max(0, value));
        if (bottomView != null)
            bottomView.setTranslationY(Math.min(0, value));
    }
}
