/*
 * Stand-in for a support library's notification builder, obfuscated as a0.m_2 and served by no
 * registry: it builds with android.app.Notification.Builder, with the members PocketService uses.
 */
package a0;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.widget.RemoteViews;

public class m_2 {
    /* Content intent, priority, content view, and a notification holding the small icon */
    public PendingIntent g;
    public int m;
    public RemoteViews n;
    public Notification q = new Notification();

    private final Context context;
    private final String channelId;
    private int flags;

    public m_2(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
    }

    /* Sets a Notification flag, such as FLAG_ONGOING_EVENT */
    public void c(int flag) {
        flags |= flag;
    }

    public Notification a() {
        Notification notification = new Notification.Builder(context, channelId)
                .setSmallIcon(q.icon)
                .setPriority(m)
                .setCustomContentView(n)
                .setContentIntent(g)
                .build();
        notification.flags |= flags;
        return notification;
    }
}
