/*
 * React Native module, exposed as "ReceivedMessages", that passes pending push-message ids kept by
 * PendingMessagesUtil to JS. It sends them as a "fetch_pending_messages" device event with the key
 * pending_messages. The event is sent on every host resume and whenever JS calls checkForPending.
 * resetPending clears the store.
 */
package com.seldedex.lifecycle;

import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.seldedex.utils.PendingMessagesUtil;

public class ReceivedMessages extends ReactContextBaseJavaModule implements LifecycleEventListener {
  private static final String TAG                  = "ReceivedMessages";
  private ReactApplicationContext mReactContext;

  public ReceivedMessages(ReactApplicationContext reactContext) {
    super(reactContext);
    mReactContext = reactContext;
    // Registering here lets onHostResume run each time the React host activity resumes.
    mReactContext.addLifecycleEventListener(this);
  }

  @Override
  public String getName () {
    return "ReceivedMessages";
  }

  @ReactMethod
  public void checkForPending () {
    getPendingMessages();
  }

  @ReactMethod
  public void resetPending () {
    PendingMessagesUtil.reset(getCurrentActivity().getApplicationContext());
  }

  @Override
  public void onHostResume() {
    getPendingMessages();
  }

  @Override
  public void onHostPause() {

  }

  @Override
  public void onHostDestroy() {

  }

  private void getPendingMessages () {
    String messages = PendingMessagesUtil.getMessages(getCurrentActivity().getApplicationContext());
    Log.d(TAG, "Pending messages: " + messages);

    // When the store returns null, no event is emitted.
    if (messages != null) {
      WritableMap params = Arguments.createMap();
      params.putString("pending_messages", messages);
      // JS receives this through DeviceEventEmitter under the event name "fetch_pending_messages".
      mReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("fetch_pending_messages", params);
    }
  }
}
