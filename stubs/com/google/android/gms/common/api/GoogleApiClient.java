// Stand-in for Play Services' GoogleApiClient: connect() reports onConnected later on the main
// looper, as the real client connects asynchronously. It never fails.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.*;

import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient {
  public interface ConnectionCallbacks {
    void onConnected(Bundle connectionHint);

    void onConnectionSuspended(int cause);
  }

  public interface OnConnectionFailedListener {
    void onConnectionFailed(ConnectionResult result);
  }

  private ConnectionCallbacks mCallbacks;
  private Context mContext;
  private boolean mConnected;

  public void connect() {
    new Handler(Looper.getMainLooper()).post(() -> {
      mConnected = true;
      mCallbacks.onConnected(null);
    });
  }

  public Context getContext() {
    return mContext;
  }

  public boolean isConnected() {
    return mConnected;
  }

  public static class Builder {
    private final GoogleApiClient mClient = new GoogleApiClient();

    public Builder(Context context) {
      mClient.mContext = context;
    }

    /**
     * Each call replaces the earlier callbacks, whereas Play Services' Builder keeps every one
     * added.
     */
    public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
      mClient.mCallbacks = callbacks;
      return this;
    }

    /**
     * The listener is dropped, so onConnectionFailed is never called, unlike Play Services.
     */
    public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
      return this;
    }

    public Builder addApi(Object api) {
      return this;
    }

    public GoogleApiClient build() {
      return mClient;
    }
  }
}
