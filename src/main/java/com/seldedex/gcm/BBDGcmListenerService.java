/*
 * Handles incoming GCM push messages. It reads the message, title, uuid, db_url and
 * content-available fields from the payload. A content-available push starts MainActivity silently
 * with the db_url, but only while ApplicationData.applicationOnPause reads "false". Any other push
 * is recorded with PendingMessagesUtil first. That push then either opens MainActivity with a
 * popup flag when the app is in the foreground, or posts a system notification otherwise. Shared
 * state is the static pause flag in ApplicationData and the static notification counter below.
 */
package com.seldedex.gcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GcmListenerService;
import com.seldedex.ApplicationData;
import com.seldedex.MainActivity;
import com.seldedex.utils.PendingMessagesUtil;

public class BBDGcmListenerService extends GcmListenerService {
  private static final String TAG = "BBDGcmListenerService";
  /**
   * Static, so it is shared by every service instance. It is pre-incremented, so the first
   * fallback id is 1.
   */
  private static int mNotificationId = 0;

  @Override
  public void onMessageReceived(String from, Bundle data) {
    String message = data.getString("message");
    String title = data.getString("title");
    String message_uuid = data.getString("message_uuid");
    String db_url = data.getString("db_url");
    // A missing key defaults to "0". A non-numeric value makes Integer.parseInt throw
    // NumberFormatException.
    int content_available = Integer.parseInt(data.getString("content-available", "0"));
    Log.d(TAG, "message received");

    // The null check comes first so that equals is never called on a null flag. The flag is a
    // String, so only the exact text "false" counts as the foreground.
    if (content_available == 1 && ApplicationData.applicationOnPause != null && ApplicationData.applicationOnPause.equals("false")) {
      sendSilentNotification(db_url);
    } else if (content_available != 1) {
      // The uuid is stored before any UI is shown, so it is recorded even if the notification is
      // never opened.
      PendingMessagesUtil.addMessage(message_uuid, getApplicationContext());
      // Java evaluates the ++mNotificationId argument before the call. The counter therefore grows
      // on every non-silent push, even when the payload supplies its own notification_id.
      int notification_id = data.getInt("notification_id", ++mNotificationId);
      sendNotification(message, title, message_uuid, notification_id);
    }
  }

  private void sendSilentNotification(String db_url) {
    Log.d(TAG, "Silent push");
    Intent intent                   = new Intent(this, MainActivity.class);
    // NEW_TASK is needed to start an activity from a service context. SINGLE_TOP reuses a
    // MainActivity that is already on top instead of stacking another one.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    intent.putExtra("db_url", db_url);
    intent.putExtra("silent_push", true);
    startActivity(intent);
  }

  private void sendNotification(String message, String title, String message_uuid, int notification_id) {
    Intent intent                   = new Intent(this, MainActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);

    intent.putExtra("message", message);
    intent.putExtra("message_uuid", message_uuid);

    // Uses the same foreground test as onMessageReceived.
    if (ApplicationData.applicationOnPause != null && ApplicationData.applicationOnPause.equals("false")) {
      Log.d(TAG, "application on pause false");
      intent.putExtra("showPopUp", true);
      this.startActivity(intent);
    } else {
      Log.d(TAG, "application on pause true");

      // The icon is looked up by resource name at runtime, and getIdentifier returns 0 when no
      // such drawable exists.
      int iconResId = getResources().getIdentifier("notification", "drawable", this.getPackageName());
      intent.addCategory(Intent.CATEGORY_LAUNCHER);

      // Using notification_id as the request code keeps each notification's PendingIntent, with
      // its own extras, separate. FLAG_ONE_SHOT lets each one fire only once.
      PendingIntent pendingIntent       = PendingIntent.getActivity(this, notification_id, intent, PendingIntent.FLAG_ONE_SHOT);
      Uri defaultSoundUri               = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
      NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
        .setSmallIcon(iconResId)
        .setContentTitle(title)
        .setContentText(message)
        .setAutoCancel(true)
        .setSound(defaultSoundUri)
        .setContentIntent(pendingIntent);

      NotificationManager notificationManager         = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
      // Reusing an id replaces the notification already shown under that id.
      notificationManager.notify(notification_id, notificationBuilder.build());
    }
  }
}
