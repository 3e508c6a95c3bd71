// Stand-in for a refresh layout's nested-touch listener type (no published library under this name): a marker type.
package com.view.scroll.layout.core.listener;

public interface NestedTouchTarget {
}
