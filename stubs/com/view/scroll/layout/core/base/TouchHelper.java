// Stand-in for a refresh layout's scroll-boundary test (no published library under this name; used by the project's
// app.scroll.header.NestedScrollHelper). allowsUp/allowsDown: true when nothing in the content can scroll further
// up/down, so a pull may begin at that edge. With touchPoint set (content coordinates) only the views under that
// point count; fallback, when set, answers instead.
package com.view.scroll.layout.core.base;

import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;

import com.view.scroll.layout.core.util.ViewUtils;

public class TouchHelper {

    public PointF touchPoint;
    public TouchHelper fallback;

    public boolean allowsUp(View content) {
        return fallback != null ? fallback.allowsUp(content) : !canScroll(content, -1, touchPoint);
    }

    public boolean allowsDown(View content) {
        return fallback != null ? fallback.allowsDown(content) : !canScroll(content, 1, touchPoint);
    }

    /** Whether the view or a visible view inside it (under the point, if one is given) can scroll that way. */
    public static boolean canScroll(View view, int direction, PointF point) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            PointF local = new PointF();
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                if (point == null) {
                    if (canScroll(child, direction, null)) {
                        return true;
                    }
                } else if (ViewUtils.isPointInView(group, child, point.x, point.y, local)) {
                    return canScroll(child, direction, new PointF(point.x + local.x, point.y + local.y));
                }
            }
        }
        return false;
    }
}
