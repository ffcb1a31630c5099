// Stand-in for Play Services' push delivery: the start intent's extras are the push, with the
// sender under "from".
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.*;

public abstract class GcmListenerService extends Service {
  public abstract void onMessageReceived(String from, Bundle data);

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    onMessageReceived(intent.getStringExtra("from"), intent.getExtras());
    return START_NOT_STICKY;
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }
}
