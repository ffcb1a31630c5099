// Stand-in for React Native's ReactApplicationContext: what is emitted to JS is kept in order, as
// {event name, params}, for the JS side to read.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.*;

import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter;

import java.util.*;

public class ReactApplicationContext extends ContextWrapper {
  public final List<LifecycleEventListener> listeners = new ArrayList<>();
  public final List<Object[]> emitted = new ArrayList<>();
  public Activity currentActivity;

  public ReactApplicationContext(Context base) {
    super(base);
  }

  public void addLifecycleEventListener(LifecycleEventListener listener) {
    listeners.add(listener);
  }

  public Activity getCurrentActivity() {
    return currentActivity;
  }

  public <T> T getJSModule(Class<T> jsInterface) {
    // Every JS module asked for here is an emitter that records events instead of sending them to
    // JS.
    return jsInterface.cast((RCTDeviceEventEmitter) (eventName, data) -> emitted.add(new Object[] {eventName, data}));
  }
}
