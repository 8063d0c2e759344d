/*
 * Objects are written with Java serialization, Base64-encoded and saved as strings in one private
 * preferences file; reading reverses these steps. A missing key or an unreadable copy reads as
 * null. Writes go through apply(), which updates the in-memory copy at once and writes to disk
 * asynchronously, so a read right after a write sees the new value. Callers cast the returned
 * Object themselves.
 */
package com.selbebex.automobile.portal.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Keeps Serializable objects in shared preferences as Base64 text. Storing null removes the key.
 */
public class SharedPreferenceManager {

    /**
     * Every key lives in this single file, so keys must be unique across all callers.
     */
    private static final String PREFERENCE_NAME = "portal_preferences";

    public static Object getPreferenceObject(Context context, String key) {
        String value = preferences(context).getString(key, null);
        if (value == null) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(value, Base64.DEFAULT)))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            // A copy that no longer reads, for example after a model changed, counts as absent.
            return null;
        }
    }

    public static void setPreferenceObject(Context context, String key, Serializable object) {
        SharedPreferences.Editor editor = preferences(context).edit();
        if (object == null) {
            editor.remove(key);
        } else {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                out.writeObject(object);
            } catch (IOException e) {
                // A graph holding a non-serializable object fails here, before apply, so nothing
                // is written for that key.
                throw new IllegalStateException(e);
            }
            editor.putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT));
        }
        editor.apply();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }
}
