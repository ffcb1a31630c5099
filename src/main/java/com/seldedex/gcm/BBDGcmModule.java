/*
 * React Native module, exposed to JS as "GcmRegistration", that supplies the GCM push token and
 * the launch notification. getGcmToken reads the sender id from the gcm_sender_id string resource
 * and asks InstanceID for a token. It then resolves the promise with a map holding push_token.
 * getConstants reports the message_uuid extra of the activity's launch intent, which
 * BBDGcmListenerService sets on notification taps.
 */
package com.seldedex.gcm;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import java.util.HashMap;
import java.util.Map;

public class BBDGcmModule extends ReactContextBaseJavaModule {
  // UI/Activity Context
  private Activity mActivity;
  private ReactApplicationContext mReactContext;

  private static final String TAG = "BBDGcmModule";
  public BBDGcmModule(ReactApplicationContext reactContext, Activity activity) {
    super(reactContext);
    mActivity     = activity;
    mReactContext = reactContext;
  }

  private static final String[] TOPICS = {"global"};

  @Override
  public String getName () {
    return "GcmRegistration";
  }

  @ReactMethod
  public void getGcmToken (Promise promise) {
    // The resource is resolved by name at runtime, so the sender id can be set in the app's string
    // resources.
    int resId       = mReactContext.getResources().getIdentifier("gcm_sender_id","string", mReactContext.getPackageName());
    String senderId = mReactContext.getResources().getString(resId);
    String token    = null;

    try {
      Log.d(TAG, "try to start service");
      InstanceID instanceID = InstanceID.getInstance(mActivity.getApplicationContext());

      // getToken contacts Play services and can throw. Any exception rejects the promise and
      // returns, so the promise is settled only once.
      token                 = instanceID.getToken(senderId, GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
      Log.d(TAG, "GCM Registration Token: " + token);
    } catch (Exception e) {
      Log.d(TAG, "Failed to complete token refresh", e);
      promise.reject(e);
      return;
    }

    // JS receives an object of the form { push_token: token }.
    WritableMap params = Arguments.createMap();
    params.putString("push_token", token);
    promise.resolve(params);
  }

  @Override
  public Map<String, Object> getConstants() {
    Map<String, Object> constants = new HashMap<>();
    // The constant reflects whatever intent the activity holds when React Native reads the
    // module's constants.
    Intent intent                 = mActivity.getIntent();

    // When there is no intent the key is left out. When the intent lacks the extra, the key is
    // present with a null value.
    if (intent != null)
      constants.put("launchNotification", intent.getStringExtra("message_uuid"));

    return constants;
  }
}
