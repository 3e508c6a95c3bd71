// Stand-in for androidx.core's NotificationCompat.BigTextStyle under its obfuscated name b.h.d.e:
// b(title) = setBigContentTitle, a(text) = bigText. The builder b.h.d.f turns it into a Notification.BigTextStyle.
package b.h.d;

public class e {

    public CharSequence title;
    public CharSequence text;

    public e b(CharSequence title) {
        this.title = title;
        return this;
    }

    public e a(CharSequence text) {
        this.text = text;
        return this;
    }
}
