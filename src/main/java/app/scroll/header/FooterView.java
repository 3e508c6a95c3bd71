/*
 * Footer variant of BaseHeaderView: it passes the wrapped front view to the base class and marks
 * itself as a FooterContract.
 */
package app.scroll.header;

import android.annotation.SuppressLint;
import android.view.View;

import com.view.scroll.layout.core.api.FooterContract;
import com.view.scroll.layout.core.base.BaseHeaderView;

@SuppressLint("ViewConstructor")
public class FooterView extends BaseHeaderView implements FooterContract {
    public FooterView(View frontView) {
        super(frontView);
    }
}
