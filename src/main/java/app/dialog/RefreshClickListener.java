/*
 * Restarts the spin of the given DeviceListDialog's refresh icon on click. A fresh infinite,
 * linear 500 ms rotation around the icon's centre replaces any running one. Nothing else happens
 * on click.
 */
package app.dialog;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

public class RefreshClickListener implements View.OnClickListener {

    public final DeviceListDialog dialog;

    public RefreshClickListener(final DeviceListDialog dialog) {

        this.dialog = dialog;
    }

    @Override
    public void onClick(final View v) {

        Animation rotateAnimation = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(500);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.RESTART);

        // refreshIcon is set in the dialog's onCreate, which runs before its buttons can be
        // clicked.
        dialog.refreshIcon.startAnimation(rotateAnimation);
    }
}
