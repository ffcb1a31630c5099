// Stand-in for React Native's ReactActivity, the bridge's host: it keeps the native modules of
// getPackages() by name and tells the listeners of resume and pause.
package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.react.bridge.*;

import java.util.*;

public abstract class ReactActivity extends Activity {
  public final Map<String, ReactContextBaseJavaModule> modules = new HashMap<>();
  private ReactApplicationContext mReactContext;

  protected abstract List<ReactPackage> getPackages();

  public ReactApplicationContext getReactContext() {
    return mReactContext;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Built at once in onCreate; React Native builds its context asynchronously.
    mReactContext = new ReactApplicationContext(getApplicationContext());
    for (ReactPackage reactPackage : getPackages()) {
      for (ReactContextBaseJavaModule module : reactPackage.createNativeModules(mReactContext)) {
        modules.put(module.getName(), module);
      }
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    mReactContext.currentActivity = this;
    mReactContext.listeners.forEach(LifecycleEventListener::onHostResume);
  }

  @Override
  protected void onPause() {
    super.onPause();
    mReactContext.listeners.forEach(LifecycleEventListener::onHostPause);
  }
}
