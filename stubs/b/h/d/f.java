// Stand-in for androidx.core's NotificationCompat.Builder under its obfuscated name b.h.d.f. The app writes the
// fields directly: f = content intent, l = priority, D = visibility, N.icon = small icon; a(style) sets the
// big-text style, a(boolean) auto-cancel, a() builds a real android.app.Notification on the given channel (API 26+;
// every caller sits in an SDK_INT >= 26 branch).
package b.h.d;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

public class f {

    public Context context;
    public String channelId;
    public e style;
    public boolean autoCancel;
    public PendingIntent f;
    public int l;
    public int D;
    public Notification N = new Notification();

    public f(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
    }

    public f a(e style) {
        this.style = style;
        return this;
    }

    public f a(boolean autoCancel) {
        this.autoCancel = autoCancel;
        return this;
    }

    public Notification a() {
        return new Notification.Builder(context, channelId)
                .setSmallIcon(N.icon)
                .setContentIntent(f)
                .setPriority(l)
                .setVisibility(D)
                .setAutoCancel(autoCancel)
                .setStyle(new Notification.BigTextStyle().setBigContentTitle(style.title).bigText(style.text))
                .build();
    }
}
