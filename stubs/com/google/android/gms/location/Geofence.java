// Stand-in for Play Services' Geofence: a circular region and the transitions it reports.
package com.google.android.gms.location;

public class Geofence {
  public static final long NEVER_EXPIRE = -1L;
  public static final int GEOFENCE_TRANSITION_ENTER = 1;
  public static final int GEOFENCE_TRANSITION_EXIT = 2;

  String mRequestId;
  double mLatitude;
  double mLongitude;
  float mRadius;
  int mTransitionTypes;

  public String getRequestId() {
    return mRequestId;
  }

  public static class Builder {
    private final Geofence mGeofence = new Geofence();

    public Builder setRequestId(String requestId) {
      mGeofence.mRequestId = requestId;
      return this;
    }

    public Builder setCircularRegion(double latitude, double longitude, float radius) {
      mGeofence.mLatitude = latitude;
      mGeofence.mLongitude = longitude;
      mGeofence.mRadius = radius;
      return this;
    }

    /**
     * The duration is ignored, so geofences never expire here, unlike Play Services.
     */
    public Builder setExpirationDuration(long durationMillis) {
      return this;
    }

    public Builder setTransitionTypes(int transitionTypes) {
      mGeofence.mTransitionTypes = transitionTypes;
      return this;
    }

    /**
     * There are no checks, unlike Play Services, whose build() throws when a parameter is not set.
     */
    public Geofence build() {
      return mGeofence;
    }
  }
}
