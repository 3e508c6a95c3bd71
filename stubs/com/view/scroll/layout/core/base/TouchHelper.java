// Stand-in for a refresh layout's scroll-boundary test (no published library under this name; used by the project's
// app.scroll.header.NestedScrollHelper). allowsUp/allowsDown: true when nothing in the content can scroll further
// up/down, so a pull may begin at that edge. NestedScrollHelper writes touchPoint and fallback, but in use leaves
// them unset (its scroll view is its root view, and it sets no other helper), so the whole content counts.
package com.view.scroll.layout.core.base;

import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;

public class TouchHelper {

    public PointF touchPoint;
    public TouchHelper fallback;

    public boolean allowsUp(View content) {
        return !canScroll(content, -1);
    }

    public boolean allowsDown(View content) {
        return !canScroll(content, 1);
    }

    /** Whether the view or a visible view inside it can scroll that way. */
    private static boolean canScroll(View view, int direction) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                if (canScroll(group.getChildAt(i), direction)) {
                    return true;
                }
            }
        }
        return false;
    }
}
