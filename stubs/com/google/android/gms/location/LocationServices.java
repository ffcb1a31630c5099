// Stand-in for Play Services' location engine, a device service. When a GPS fix from LocationManager
// crosses a region's border, it sends the region's PendingIntent with the transition, if asked for.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Intent;
import android.location.*;
import android.os.Looper;

import com.google.android.gms.common.api.*;

import java.util.*;

public class LocationServices {
  public static final Object API = "LocationServices.API";
  public static final GeofencingApi GeofencingApi = new GeofencingApi();

  public static class PendingResult {
    public void setResultCallback(ResultCallback<Status> callback) {
      callback.onResult(new Status());
    }
  }

  public static class GeofencingApi {
    private final Map<PendingIntent, LocationListener> mListeners = new HashMap<>();

    /**
     * Regions are not checked or limited here, while Play Services caps an app at 100.
     */
    public PendingResult addGeofences(GoogleApiClient client, List<Geofence> geofences, PendingIntent intent) {
      List<Geofence> regions = new ArrayList<>(geofences);
      Set<String> inside = new HashSet<>();
      LocationListener listener = location -> {
        float[] distance = new float[1];
        for (Geofence geofence : regions) {
          Location.distanceBetween(location.getLatitude(), location.getLongitude(), geofence.mLatitude, geofence.mLongitude, distance);
          boolean entered = distance[0] <= geofence.mRadius;
          int transition = entered ? Geofence.GEOFENCE_TRANSITION_ENTER : Geofence.GEOFENCE_TRANSITION_EXIT;
          boolean crossed = entered ? inside.add(geofence.mRequestId) : inside.remove(geofence.mRequestId);
          if (crossed && (geofence.mTransitionTypes & transition) != 0) {
            try {
              intent.send(client.getContext(), 0, new Intent().putExtra("transition", transition).putExtra("id", geofence.mRequestId));
            } catch (PendingIntent.CanceledException e) {
              // The app cancelled it: no one is left to tell.
            }
          }
        }
      };
      // The list replaces the regions registered before with this PendingIntent.
      removeGeofences(client, intent);
      mListeners.put(intent, listener);
      client.getContext().getSystemService(LocationManager.class).requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, listener, Looper.getMainLooper());
      return new PendingResult();
    }

    public PendingResult removeGeofences(GoogleApiClient client, PendingIntent intent) {
      LocationListener listener = mListeners.remove(intent);
      if (listener != null) {
        client.getContext().getSystemService(LocationManager.class).removeUpdates(listener);
      }
      return new PendingResult();
    }
  }
}
