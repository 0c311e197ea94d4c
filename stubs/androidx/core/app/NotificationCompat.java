// Stand-in for androidx.core's NotificationCompat: hands on to the framework's Notification.Builder.
package androidx.core.app;

import android.app.Notification;
import android.content.Context;

public final class NotificationCompat {
  public static final int PRIORITY_HIGH = Notification.PRIORITY_HIGH;

  public static class Builder {
    private final Notification.Builder builder;

    public Builder(Context context, String channelId) {
      builder = new Notification.Builder(context, channelId);
    }

    public Builder setSmallIcon(int icon) {
      builder.setSmallIcon(icon);
      return this;
    }

    public Builder setContentTitle(CharSequence title) {
      builder.setContentTitle(title);
      return this;
    }

    public Builder setContentText(CharSequence text) {
      builder.setContentText(text);
      return this;
    }

    /**
     * A null style throws NullPointerException in this stub, unlike androidx, whose setStyle
     * accepts null.
     */
    public Builder setStyle(BigTextStyle style) {
      builder.setStyle(style.style);
      return this;
    }

    public Builder setPriority(int priority) {
      builder.setPriority(priority);
      return this;
    }

    public Notification build() {
      return builder.build();
    }
  }

  public static class BigTextStyle {
    private final Notification.BigTextStyle style = new Notification.BigTextStyle();

    public BigTextStyle bigText(CharSequence text) {
      style.bigText(text);
      return this;
    }
  }
}
