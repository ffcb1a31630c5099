// Stand-in for React Native's Promise: keeps what it was settled with, for the JS side to read.
package com.facebook.react.bridge;

public class Promise {
  public Object resolved;
  public Object rejected;

  public void resolve(Object value) {
    resolved = value;
  }

  /**
   * Keeps any reason as it is; React Native's reject takes codes, messages or throwables.
   */
  public void reject(Object reason) {
    rejected = reason;
  }
}
