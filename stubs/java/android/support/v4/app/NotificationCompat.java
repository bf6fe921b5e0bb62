/*
 * Stand-in for the support library's NotificationCompat (the support library is not served here).
 * Only the Builder members UpdateVersionService calls; they hand on to android.app.Notification.Builder.
 */
package android.support.v4.app;

import android.app.Notification;
import android.content.Context;

public class NotificationCompat {

	public static class Builder {
		private final Notification.Builder builder;

		public Builder(Context context) {
			builder = new Notification.Builder(context);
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

		public Builder setProgress(int max, int progress, boolean indeterminate) {
			builder.setProgress(max, progress, indeterminate);
			return this;
		}

		public Notification build() {
			return builder.build();
		}
	}
}
