// Stand-in for Play Services' GeofencingEvent: reads what LocationServices' stand-in fills in.
package com.google.android.gms.location;

import android.content.Intent;

import java.util.*;

public class GeofencingEvent {
  private final Intent mIntent;

  private GeofencingEvent(Intent intent) {
    mIntent = intent;
  }

  public static GeofencingEvent fromIntent(Intent intent) {
    return new GeofencingEvent(intent);
  }

  public boolean hasError() {
    return !mIntent.hasExtra("transition");
  }

  public int getGeofenceTransition() {
    return mIntent.getIntExtra("transition", 0);
  }

  /**
   * This stub always gives one geofence, unlike Play Services, which can give several.
   */
  public List<Geofence> getTriggeringGeofences() {
    return Collections.singletonList(new Geofence.Builder().setRequestId(mIntent.getStringExtra("id")).build());
  }
}
