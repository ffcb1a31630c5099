/*
 * Stores the uuids of received messages in a private SharedPreferences file under one key,
 * appending by read, modify and write, so the order follows the calls. getMessages returns the raw
 * JSON text, or null when nothing has been stored since the last reset.
 */
package com.seldedex.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Keeps the uuids of received messages, as a JSON array in arrival order, until reset.
 */
public class PendingMessagesUtil {
  private static final String KEY = "pending_messages";

  public static void addMessage(String uuid, Context context) {
    SharedPreferences prefs = getPreferences(context);
    try {
      // Duplicates are kept. A stored value that is not JSON array text surfaces as
      // IllegalStateException.
      JSONArray messages = new JSONArray(prefs.getString(KEY, "[]"));
      // commit writes synchronously, so a getMessages call straight after sees the new uuid.
      prefs.edit().putString(KEY, messages.put(uuid).toString()).commit();
    } catch (JSONException e) {
      throw new IllegalStateException(e);
    }
  }

  public static String getMessages(Context context) {
    return getPreferences(context).getString(KEY, null);
  }

  public static void reset(Context context) {
    getPreferences(context).edit().remove(KEY).commit();
  }

  private static SharedPreferences getPreferences(Context context) {
    return context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
  }
}
