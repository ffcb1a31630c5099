/*
 * Robolectric tests that drive the app as the device would. Each test sets up a fresh
 * MainActivity, reads the events bound for JS from the stub context's emitted list, and delivers
 * pushes by starting BBDGcmListenerService directly. Geofence tests register regions through the
 * Geofence module, feed GPS fixes to the shadow LocationManager and then run any started
 * transition service by hand, because Robolectric only records started services. Posts are caught
 * by a local HttpServer.
 */
package com.seldedex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.location.*;
import android.os.Looper;

import com.facebook.react.bridge.*;
import com.seldedex.gcm.*;
import com.seldedex.geofence.*;
import com.seldedex.lifecycle.ReceivedMessages;
import com.seldedex.utils.PendingMessagesUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

import java.net.InetSocketAddress;
import java.util.*;
import java.util.concurrent.*;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
  /**
   * setup() creates, starts and resumes the activity, so each test begins in the foreground.
   */
  private final ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
  /**
   * This is the context's own list, so it fills as events are emitted and clear() empties it for
   * later reads.
   */
  private final List<Object[]> emitted = app.get().getReactContext().emitted;
  private final GeofenceModule geofence = (GeofenceModule) app.get().modules.get("Geofence");

  /** Delivers a push as Play Services would; returns the intent it started MainActivity with. */
  private Intent push(String... keysAndValues) {
    Intent intent = new Intent();
    // Extras come in pairs, key then value. An odd count throws ArrayIndexOutOfBoundsException.
    for (int i = 0; i < keysAndValues.length; i += 2) {
      intent.putExtra(keysAndValues[i], keysAndValues[i + 1]);
    }
    // startCommand passes the extras to onMessageReceived through the stub. There is no from
    // extra, so from is null.
    Robolectric.buildService(BBDGcmListenerService.class, intent).create().startCommand(0, 1);
    // This is null when the listener started no activity, as the background and silent cases
    // expect.
    return shadowOf(app.get().getApplication()).getNextStartedActivity();
  }

  private Map<?, ?> last(String event) {
    // Only the latest event is checked; earlier ones are not looked at.
    assertEquals(event, emitted.get(emitted.size() - 1)[0]);
    return (Map<?, ?>) emitted.get(emitted.size() - 1)[1];
  }

  @Test
  public void pushInBackgroundIsStoredAndNotified() {
    app.pause();
    assertNull(push("title", "Hello", "message", "Text", "message_uuid", "u1"));
    Notification shown = shadowOf(app.get().getSystemService(NotificationManager.class)).getAllNotifications().get(0);
    assertEquals("Hello: Text", shadowOf(shown).getContentTitle() + ": " + shadowOf(shown).getContentText());
    assertEquals(R.drawable.notification, shown.icon);
    assertEquals("u1", shadowOf(shown.contentIntent).getSavedIntent().getStringExtra("message_uuid"));
    // The uuid is kept as JSON array text, even though the push showed a notification.
    assertEquals("[\"u1\"]", PendingMessagesUtil.getMessages(app.get()));
  }

  @Test
  public void pushesInForegroundReachJsAndSilentOnesAreDroppedInBackground() {
    // newIntent runs onNewIntent with the intent the listener started, as if it had come back to
    // the running activity.
    app.newIntent(push("message", "Text", "message_uuid", "u2"));
    assertEquals("u2", last("show_popup").get("message_uuid"));
    app.newIntent(push("content-available", "1", "db_url", "http://db/1"));
    assertEquals("http://db/1", last("silent_push").get("db_url"));
    app.pause();
    // The list still holds u2 from the foreground push, so foreground messages are stored too.
    // This silent push starts nothing and adds nothing.
    assertNull(push("content-available", "1", "db_url", "http://db/2"));
    assertEquals("[\"u2\"]", PendingMessagesUtil.getMessages(app.get()));
  }

  @Test
  public void pendingMessagesAreSentOnResumeUntilReset() {
    app.pause();
    push("message_uuid", "u3");
    push("message_uuid", "u4");
    // Resuming emits fetch_pending_messages with the stored array text, oldest uuid first.
    app.resume();
    assertEquals("[\"u3\",\"u4\"]", last("fetch_pending_messages").get("pending_messages"));
    ReceivedMessages received = (ReceivedMessages) app.get().modules.get("ReceivedMessages");
    // Once reset empties the store, neither checkForPending nor the next resume emits anything.
    received.resetPending();
    emitted.clear();
    received.checkForPending();
    app.pause().resume();
    assertTrue(emitted.isEmpty());
  }

  @Test
  public void gcmRegistrationGivesAStableTokenAndTheLaunchingUuid() {
    BBDGcmModule gcm = (BBDGcmModule) app.get().modules.get("GcmRegistration");
    Promise promise = new Promise();
    // The same promise is settled twice. resolved is overwritten, so the equality shows the second
    // token matches the first.
    gcm.getGcmToken(promise);
    Object first = promise.resolved;
    gcm.getGcmToken(promise);
    assertNotNull(((Map<?, ?>) first).get("push_token"));
    assertEquals(first, promise.resolved);

    // launchNotification comes from the intent that launched the activity: null for a plain
    // launch, and u1 for one started with message_uuid u1.
    assertNull(gcm.getConstants().get("launchNotification"));
    Intent tapped = new Intent().putExtra("message_uuid", "u1");
    MainActivity launched = Robolectric.buildActivity(MainActivity.class, tapped).setup().get();
    assertEquals("u1", launched.modules.get("GcmRegistration").getConstants().get("launchNotification"));
  }

  private Promise setLocation(String latitude, String uuid) {
    // Latitude and longitude are sent as strings and radius as a Double, because the stub's
    // getDouble casts to Double.
    ReadableMap region = new ReadableMap();
    region.put("latitude", latitude);
    region.put("longitude", "4.89");
    region.put("radius", 100.0);
    region.put("uuid", uuid);
    Promise promise = new Promise();
    geofence.setLocation(region, promise);
    return promise;
  }

  /**
   * Sends one GPS fix at longitude 4.89. Idling the main looper delivers it to the stub's
   * listener, which may start the transition service.
   */
  private void fix(double latitude) {
    Location location = new Location(LocationManager.GPS_PROVIDER);
    location.setLatitude(latitude);
    location.setLongitude(4.89);
    shadowOf(app.get().getApplication().getSystemService(LocationManager.class)).simulateLocation(location);
    shadowOf(Looper.getMainLooper()).idle();
    Intent started = shadowOf(app.get().getApplication()).getNextStartedService();
    if (started != null) {
      Robolectric.buildService(GeofenceTransitionsIntentService.class, started).create().startCommand(0, 1);
    }
  }

  @Test
  public void transitionsArePostedToTheInitUrl() throws Exception {
    BlockingQueue<String> posts = new LinkedBlockingQueue<>();
    // Port 0 picks a free port. The handler records the method and body and replies 200 with no
    // body.
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", exchange -> {
      posts.add(exchange.getRequestMethod() + " " + new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
      exchange.sendResponseHeaders(200, -1);
    });
    server.start();
    Promise init = new Promise();
    geofence.init("http://127.0.0.1:" + server.getAddress().getPort() + "/regions", init);
    // The stub client connects through a post to the main looper, so the looper is idled before
    // init's result is read.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("true", init.resolved);
    assertEquals("true", setLocation("52.37", "home").resolved);
    // work is about 50 km south of home, far outside 100 m, so no fix here enters it.
    setLocation("51.92", "work");
    Promise start = new Promise();
    geofence.startMonitoringForRegions(start);
    assertEquals("true", start.resolved);

    // A fix at home's centre is within 100 m, so home is entered. 52.2 is about 19 km south, so
    // the next fix exits.
    fix(52.37);
    assertEquals("POST {\"uuid\":\"home\",\"transition\":\"enter\"}", posts.poll(10, TimeUnit.SECONDS));
    fix(52.2);
    assertEquals("POST {\"uuid\":\"home\",\"transition\":\"exit\"}", posts.poll(10, TimeUnit.SECONDS));
    geofence.cleanup(new Promise());
    // After cleanup, a fix at home posts nothing within one second.
    fix(52.37);
    assertNull(posts.poll(1, TimeUnit.SECONDS));
    server.stop(0);
  }

  @Test
  public void badRegionsAndUnconnectedClientAreRejected() {
    // The main looper is never idled in this test, so any connect posted by init has not run and
    // the stub client is still unconnected when start and cleanup are called.
    geofence.init(null, new Promise());
    // A latitude that is not a number rejects with the NumberFormatException itself.
    assertTrue(setLocation("north", "home").rejected instanceof NumberFormatException);
    Promise start = new Promise();
    Promise cleanup = new Promise();
    geofence.startMonitoringForRegions(start);
    geofence.cleanup(cleanup);
    assertEquals("false", start.rejected);
    assertEquals("false", cleanup.rejected);
  }
}
