/*
 * A started, unbound service whose live instance sits in ps from onCreate to onDestroy, with
 * static helpers that stop it, cancel a pending reconnect alarm and post a notification that opens
 * YayoGameMidlet. pushMsg takes YayoGameMidlet.ygm as its context, so that must be set before it
 * is called.
 */
package sz.net.ldbx;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

public class PushService extends Service {
	public static PushService ps;
	private static final String ACTION_RECONNECT = "sz.net.ldbx.PushService.RECONNECT";
	private static final String CHANNEL_ID = "push";
	private static int notifyId = 0;

	@Override
	public void onCreate() {
		super.onCreate();
		ps = this;
	}

	@Override
	public void onDestroy() {
		ps = null;
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public static void actionStop(Context context) {
		context.stopService(new Intent(context, PushService.class));
	}

	public void cancelReconnect() {
		// The alarm is matched by this intent, so its action, class and request code 0 must equal
		// those it was scheduled with.
		Intent i = new Intent(ACTION_RECONNECT, null, this, PushService.class);
		// FLAG_NO_CREATE returns null when no such PendingIntent exists, and then nothing is
		// cancelled; FLAG_IMMUTABLE meets the mutability flag that Android 12 and later require.
		PendingIntent pi = PendingIntent.getService(this, 0, i,
				PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
		if (pi != null) {
			((AlarmManager) getSystemService(ALARM_SERVICE)).cancel(pi);
			// Cancelling the PendingIntent as well means a later FLAG_NO_CREATE lookup finds
			// nothing.
			pi.cancel();
		}
	}

	/** A status-bar notification with title and message that opens the game. */
	public static void pushMsg(String title, String message) {
		Context context = YayoGameMidlet.ygm;
		NotificationManager nm = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
		Notification.Builder builder = new Notification.Builder(context);
		// Android 8 and later drop notifications that have no channel; creating the same id again
		// adds no second channel.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "push",
					NotificationManager.IMPORTANCE_DEFAULT));
			builder.setChannelId(CHANNEL_ID);
		}
		Intent open = new Intent(context, YayoGameMidlet.class);
		builder.setSmallIcon(android.R.drawable.stat_notify_chat)
				.setContentTitle(title)
				.setContentText(message)
				.setContentIntent(PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_IMMUTABLE))
				.setAutoCancel(true);
		// The pre-increment gives ids 1, 2, 3 and so on, so each message is a new notification
		// instead of replacing the last; the count starts again with each process.
		nm.notify(++notifyId, builder.build());
	}
}
