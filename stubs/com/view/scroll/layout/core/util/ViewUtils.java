// Stand-in for a refresh layout's view helpers (no published library under this name; used by the project's
// app.scroll.header.NestedScrollHelper).
package com.view.scroll.layout.core.util;

import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ScrollView;

public class ViewUtils {

    /**
     * Whether the point (x, y), in the parent's coordinates, falls inside the visible child. outLocal receives the
     * offset that turns the parent's coordinates into the child's.
     */
    public static boolean isPointInView(ViewGroup parent, View child, float x, float y, PointF outLocal) {
        if (child.getVisibility() != View.VISIBLE) {
            return false;
        }
        outLocal.set(parent.getScrollX() - child.getLeft() - child.getTranslationX(),
                parent.getScrollY() - child.getTop() - child.getTranslationY());
        float localX = x + outLocal.x;
        float localY = y + outLocal.y;
        return localX >= 0 && localY >= 0 && localX < child.getWidth() && localY < child.getHeight();
    }

    /** Whether the view is a scrolling container of its own (a list, scroll view, web view or nested scroller). */
    public static boolean isScrollableView(View view) {
        return view instanceof AbsListView || view instanceof ScrollView || view instanceof WebView
                || view.isNestedScrollingEnabled();
    }

    public static void scrollListBy(AbsListView list, int y) {
        list.scrollListBy(y);
    }
}
