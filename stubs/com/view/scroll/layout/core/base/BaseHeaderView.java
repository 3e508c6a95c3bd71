// Stand-in for a refresh layout's component base that wraps a given view (no published library under this name;
// the project's app.scroll.header.HeaderView/FooterView extend it): a RelativeLayout holding that view.
package com.view.scroll.layout.core.base;

import android.view.View;
import android.widget.RelativeLayout;

public class BaseHeaderView extends RelativeLayout {

    public BaseHeaderView(View frontView) {
        super(frontView.getContext());
        addView(frontView);
    }
}
