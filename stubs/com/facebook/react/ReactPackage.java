// Stand-in for React Native's ReactPackage.
package com.facebook.react;

import com.facebook.react.bridge.*;

import java.util.List;

public interface ReactPackage {
  /**
   * Only native modules; React Native's ReactPackage also declares view managers.
   */
  List<ReactContextBaseJavaModule> createNativeModules(ReactApplicationContext reactContext);
}
