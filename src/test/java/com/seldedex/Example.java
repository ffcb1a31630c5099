/*
 * Prints, rather than asserts, one pass through the app. It shows the module names and the token
 * that getGcmToken resolves. It then delivers a foreground push, hands the intent the push started
 * back through newIntent, and prints each event emitted to JS.
 */
package com.seldedex;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.facebook.react.bridge.Promise;
import com.seldedex.gcm.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

/** Starts the app as Android would, calls it as JS would and delivers a push as Play Services would. */
@RunWith(RobolectricTestRunner.class)
public class Example {
  @Test
  public void run() {
    ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
    System.out.println("modules: " + app.get().modules.keySet());
    Promise token = new Promise();
    ((BBDGcmModule) app.get().modules.get("GcmRegistration")).getGcmToken(token);
    System.out.println("getGcmToken: " + token.resolved);

    Intent push = new Intent().putExtra("message", "New message").putExtra("message_uuid", "m1");
    // The activity is still resumed from setup(), so the push makes the listener start an
    // activity, which the next line reads back.
    Robolectric.buildService(BBDGcmListenerService.class, push).create().startCommand(0, 1);
    app.newIntent(shadowOf(app.get().getApplication()).getNextStartedActivity());
    // emitted keeps every event in order, so the popup for m1 appears here with its message and
    // uuid.
    for (Object[] event : app.get().getReactContext().emitted) {
      System.out.println("JS received " + event[0] + ": " + event[1]);
    }
  }
}
