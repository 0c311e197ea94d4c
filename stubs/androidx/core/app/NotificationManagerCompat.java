// Stand-in for androidx.core's NotificationManagerCompat: hands on to the framework's NotificationManager.
package androidx.core.app;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

public final class NotificationManagerCompat {
  private final NotificationManager notificationManager;

  private NotificationManagerCompat(Context context) {
    notificationManager = context.getSystemService(NotificationManager.class);
  }

  public static NotificationManagerCompat from(Context context) {
    return new NotificationManagerCompat(context);
  }

  public void notify(int id, Notification notification) {
    notificationManager.notify(id, notification);
  }
}
