/*
 * React Native module, exposed as "Geofence", that wraps the Play services geofencing API. JS
 * calls init first, which stores the region URL in ApplicationData, starts an empty geofence list
 * and connects a GoogleApiClient. The promise resolves once that client connects. setLocation then
 * adds one circular region per call to the list. startMonitoringForRegions registers the whole
 * list, and cleanup removes the geofences tied to the same PendingIntent. Transitions are
 * delivered to GeofenceTransitionsIntentService, and both add and remove results are only logged
 * through onResult. The other methods use fields that init creates, so init must run first.
 */
package com.seldedex.geofence;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.LocationServices;
import com.seldedex.ApplicationData;

import java.util.ArrayList;

public class GeofenceModule extends ReactContextBaseJavaModule implements ResultCallback<Status> {
  private Activity mActivity                      = null;
  private GoogleApiClient mGoogleApiClient;
  private ArrayList<Geofence> mGeofenceList;
  /**
   * Only init assigns this field, and it sets it to null. The getter below therefore builds the
   * PendingIntent on each call.
   */
  private PendingIntent mGeofencePendingIntent;
  public  String mUrl;

  private static final String TAG                 = "BBDGeofence";

  public GeofenceModule(ReactApplicationContext reactContext, Activity activity) {
    super(reactContext);
    mActivity = activity;
  }

  @Override
  public String getName () {
    return "Geofence";
  }

  @ReactMethod
  public void init (String url, final Promise promise) {
    ApplicationData.setRegionUrl(url);
    // Calling init again discards every region added earlier and not yet registered.
    mGeofenceList         = new ArrayList<Geofence>();
    mGeofencePendingIntent= null;

    mGoogleApiClient      = new GoogleApiClient.Builder(mActivity.getApplicationContext())
      .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
        @Override
        public void onConnected(Bundle bundle) {
          Log.d(TAG, "Connected to GoogleApiClient");
          // The promise resolves with the string "true" rather than a boolean.
          promise.resolve("true");
        }

        @Override
        public void onConnectionSuspended(int i) {
          Log.d(TAG, "Connection suspended");
        }
      })
      .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
        @Override
        public void onConnectionFailed(ConnectionResult connectionResult) {
          Log.e(TAG, "Connection failed: ConnectionResult.getErrorCode() = " + connectionResult.getErrorCode());
          // Rejecting with "false" lets JS tell a failed connection apart from success.
          promise.reject("false");
        }
      })
      .addApi(LocationServices.API)
      .build();

    mGoogleApiClient.connect();
  }

  @ReactMethod
  public void cleanup (Promise promise) {
    if (mGoogleApiClient.isConnected()) {
      try {
        // The promise resolves as soon as the request is issued, not when removal finishes. The
        // real outcome only reaches onResult.
        LocationServices.GeofencingApi.removeGeofences(mGoogleApiClient, getGeofencePendingIntent()).setResultCallback(this);
        promise.resolve("true");
      } catch (Exception e) {
        Log.e(TAG, "Exception geofencing removeGeofences " + e);
        promise.reject("false");
      }
    } else {
      Log.e(TAG, "google client api not connected");
      promise.reject("false");
    }
  }

  @ReactMethod
  public void setLocation (final ReadableMap region, Promise promise) {
    Log.d(TAG, "setLocation called");

    try {
      // Latitude and longitude arrive as strings and are parsed below. Non-numeric text throws
      // NumberFormatException, which is caught and rejects the promise.
      String lat        = region.getString("latitude");
      String lon        = region.getString("longitude");
      // setCircularRegion takes the radius in metres.
      Float rad         = (float) region.getDouble("radius");
      final String uuid = region.getString("uuid");

      // Each region has no expiry and reports both entering and leaving. The uuid becomes its
      // request id.
      mGeofenceList.add(new Geofence.Builder()
        .setRequestId(uuid)
        .setCircularRegion(
          Double.parseDouble(lat),
          Double.parseDouble(lon),
          rad
        )
        .setExpirationDuration(Geofence.NEVER_EXPIRE)
        .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT)
        .build());

        promise.resolve("true");
    } catch (Exception e) {
      Log.d(TAG, "failed to parse object for setLocation: ", e);
      promise.reject(e);
    }
  }

  @ReactMethod
  public void startMonitoringForRegions (Promise promise) {
    if (mGoogleApiClient.isConnected()) {
      try {
        // The full accumulated list is sent on each call, including regions already registered by
        // an earlier call.
        LocationServices.GeofencingApi.addGeofences(mGoogleApiClient, mGeofenceList, getGeofencePendingIntent()).setResultCallback(this);
        Log.d(TAG, "started monitoring for geofence");
        promise.resolve("true");
      } catch (SecurityException securityException) {
        // Play services throws SecurityException when the app lacks location permission.
        Log.e(TAG, "Security exception inside geofencing api " + securityException);
        promise.reject("false");
      } catch (Exception e) {
        Log.e(TAG, "Exception geofencing api " + e);
        promise.reject("false");
      }
    } else {
      Log.e(TAG, "google client api not connected");
      promise.reject("false");
    }
  }

  /**
   * Returns the PendingIntent that both addGeofences and removeGeofences use.
   */
  private PendingIntent getGeofencePendingIntent() {
    PendingIntent returnIntent;
    if (mGeofencePendingIntent != null) {
      returnIntent        = mGeofencePendingIntent;
    } else {
      Intent intent   = new Intent(mActivity.getApplicationContext(), GeofenceTransitionsIntentService.class);
      // Request code 0 and the same explicit intent yield a PendingIntent that matches across
      // calls. That match lets removeGeofences find the geofences added earlier.
      // FLAG_UPDATE_CURRENT keeps the existing one and replaces its extras.
      returnIntent    = PendingIntent.getService(mActivity.getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    return returnIntent;
  }

  /**
   * Receives the asynchronous result of addGeofences and removeGeofences and only logs it.
   */
  @Override
  public void onResult(Status status) {
    Log.d(TAG, "results is: " + status);
  }
}
