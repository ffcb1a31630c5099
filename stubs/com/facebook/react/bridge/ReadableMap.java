// Stand-in for React Native's ReadableMap: a plain map.
package com.facebook.react.bridge;

public class ReadableMap extends java.util.HashMap<String, Object> {
  public String getString(String name) {
    return (String) get(name);
  }

  public double getDouble(String name) {
    return (Double) get(name);
  }
}
