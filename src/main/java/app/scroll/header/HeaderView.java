/*
 * Header variant of BaseHeaderView: it passes the wrapped front view to the base class and marks
 * itself as a HeaderContract.
 */
package app.scroll.header;

import android.annotation.SuppressLint;
import android.view.View;

import com.view.scroll.layout.core.api.HeaderContract;
import com.view.scroll.layout.core.base.BaseHeaderView;

@SuppressLint("ViewConstructor")
public class HeaderView extends BaseHeaderView implements HeaderContract {

    public HeaderView(View frontView) {
        super(frontView);
    }
}
