/*
 * Handles a geofencing intent on IntentService's worker thread and posts one JSON body for each
 * triggering geofence to the url kept in ApplicationData. Each post is separate: a failure is
 * logged and the loop goes on with the next geofence. The response code is read only for the log.
 */
package com.seldedex.geofence;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.seldedex.ApplicationData;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts each region of a geofence transition, as {uuid, transition}, to the url given to init.
 */
public class GeofenceTransitionsIntentService extends IntentService {
  private static final String TAG = "BBDGeofenceTransitions";

  public GeofenceTransitionsIntentService() {
    // IntentService uses this name for its worker thread.
    super(TAG);
  }

  @Override
  protected void onHandleIntent(Intent intent) {
    GeofencingEvent event = GeofencingEvent.fromIntent(intent);
    if (event.hasError()) {
      Log.e(TAG, "geofencing error");
      return;
    }

    // Any transition code other than ENTER is sent as exit.
    String transition = event.getGeofenceTransition() == Geofence.GEOFENCE_TRANSITION_ENTER ? "enter" : "exit";
    for (Geofence geofence : event.getTriggeringGeofences()) {
      try {
        // For a geofence with request id home that was entered, the body is
        // {"uuid":"home","transition":"enter"}.
        String body = new JSONObject().put("uuid", geofence.getRequestId()).put("transition", transition).toString();
        // The url is read again for each geofence, so a later init changes where later posts go. A
        // null url makes new URL throw inside the try, so that geofence is only logged.
        HttpURLConnection connection = (HttpURLConnection) new URL(ApplicationData.getRegionUrl()).openConnection();
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "application/json");
        connection.setDoOutput(true);
        OutputStream out = connection.getOutputStream();
        out.write(body.getBytes("UTF-8"));
        out.close();
        Log.d(TAG, "posted " + body + ": " + connection.getResponseCode());
      } catch (Exception e) {
        Log.e(TAG, "failed to post " + geofence.getRequestId(), e);
      }
    }
  }
}
