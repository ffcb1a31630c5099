package com.seldedex;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.seldedex.gcm.BBDGcmModule;
import com.seldedex.geofence.GeofenceModule;
import com.seldedex.lifecycle.ReceivedMessages;

import java.util.Arrays;
import java.util.List;

/**
 * The app's package of native modules.
 */
public class MainActivity extends ReactActivity implements ReactPackage {
  @Override
  protected List<ReactPackage> getPackages() {
    return Arrays.<ReactPackage>asList(this);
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

}
