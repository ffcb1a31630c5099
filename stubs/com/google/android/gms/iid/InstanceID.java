// Stand-in for Play Services' InstanceID and Google's instance-ID server: the token is worked out
// from a random id kept for this install, the sender and the scope.
package com.google.android.gms.iid;

import android.content.*;
import android.os.Bundle;

import java.io.IOException;
import java.util.UUID;

public class InstanceID {
  private final SharedPreferences mPrefs;

  private InstanceID(Context context) {
    mPrefs = context.getSharedPreferences("InstanceID", Context.MODE_PRIVATE);
  }

  public static InstanceID getInstance(Context context) {
    return new InstanceID(context);
  }

  /**
   * Extras are ignored, and no network call is made.
   */
  public String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
    if (!mPrefs.contains("id")) {
      mPrefs.edit().putString("id", UUID.randomUUID().toString()).commit();
    }
    return UUID.nameUUIDFromBytes((mPrefs.getString("id", null) + authorizedEntity + "/" + scope).getBytes("UTF-8")).toString();
  }
}
