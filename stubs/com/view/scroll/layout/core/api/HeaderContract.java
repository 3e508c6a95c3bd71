// Stand-in for a refresh layout's header contract (no published library under this name): a marker type.
package com.view.scroll.layout.core.api;

public interface HeaderContract {
}
