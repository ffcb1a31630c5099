/*
 * Hosts the React Native bridge as both the activity and its only package, and records in
 * ApplicationData whether it is in the foreground each time it resumes or pauses. When a new
 * intent reaches the running activity, onNewIntent turns that intent's extras into one JS event: a
 * silent push carries db_url, a popup carries message and message_uuid, and any other intent emits
 * nothing.
 */
package com.seldedex;

import android.content.Intent;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.seldedex.gcm.BBDGcmModule;
import com.seldedex.geofence.GeofenceModule;
import com.seldedex.lifecycle.ReceivedMessages;

import java.util.Arrays;
import java.util.List;

/**
 * The app's package of native modules. Hands the push listener's silent pushes and popups to JS.
 */
public class MainActivity extends ReactActivity implements ReactPackage {
  @Override
  protected List<ReactPackage> getPackages() {
    // The activity is its own package, so createNativeModules below supplies every module the
    // bridge gets.
    return Arrays.asList(this);
  }

  @Override
  public List<ReactContextBaseJavaModule> createNativeModules(ReactApplicationContext reactContext) {
    return Arrays.asList(new BBDGcmModule(reactContext, this), new GeofenceModule(reactContext, this), new ReceivedMessages(reactContext));
  }

  @Override
  protected void onResume() {
    super.onResume();
    ApplicationData.applicationOnPause = "false";
  }

  @Override
  protected void onPause() {
    super.onPause();
    ApplicationData.applicationOnPause = "true";
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    WritableMap params = Arguments.createMap();
    String event;

    // silent_push is checked first, so an intent that sets both flags emits only silent_push.
    if (intent.getBooleanExtra("silent_push", false)) {
      event = "silent_push";
      params.putString("db_url", intent.getStringExtra("db_url"));
    } else if (intent.getBooleanExtra("showPopUp", false)) {
      event = "show_popup";
      params.putString("message", intent.getStringExtra("message"));
      params.putString("message_uuid", intent.getStringExtra("message_uuid"));
    } else {
      // An intent with neither flag is dropped here, so JS hears nothing of it.
      return;
    }
    // params holds only the extras of the chosen event, and an extra missing from the intent is
    // put as null.
    getReactContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(event, params);
  }
}
