// Stand-in for the Boom event tracker com.landebex.boom.Boom (library not served here): records
// named events and posts each ended one through the app's BoomRequest to
// <ELTATOR_SERVER_URL>/boom/ + "event".
package com.landebex.boom;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.landebex.boomextension.BoomAdapter;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One named event: opened by {@link #create}, filled with a message, a status and data, and
 * sent by {@link #endEvent()}. The static calls act on the open event of that name and do
 * nothing when none is open.
 */
public class Boom {

    private static final String TAG = "Boom";

    /** Server used when the application meta-data names none (never resolves). */
    private static final String DEFAULT_SERVER = "http://boom.gamesdk.example";

    /** Path segment under the server where events go. */
    private static final String BOOM_PATH = "/boom/";

    /** The transaction every event is posted as. */
    private static final String TRANS_ID = "event";

    /** Open events by name. */
    private static final Map<String, Boom> OPEN_EVENTS = new ConcurrentHashMap<>();

    private static volatile BoomAdapter sAdapter;
    private static volatile String sBaseUrl;

    private final String event;
    private final JSONObject data = new JSONObject();
    private volatile boolean status = true;
    private volatile String message = "";

    private Boom(String event) {
        this.event = event;
    }

    /**
     * Sets the transport and ids; the base URL is the meta-data ELTATOR_SERVER_URL plus "/boom/".
     */
    public static void init(Application application, BoomAdapter adapter) {
        String server = null;
        try {
            ApplicationInfo info = application.getPackageManager()
                    .getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                server = info.metaData.getString("ELTATOR_SERVER_URL");
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, "no application info", e);
        }
        if (server == null || server.isEmpty()) {
            server = DEFAULT_SERVER;
        }
        sBaseUrl = server.replaceAll("/+$", "") + BOOM_PATH;
        sAdapter = adapter;
    }

    /**
     * Opens an event of this name (replacing an open one of the same name).
     */
    public static Boom create(String event) {
        Boom boom = new Boom(event);
        OPEN_EVENTS.put(event, boom);
        return boom;
    }

    public Boom message(String message) {
        this.message = message;
        return this;
    }

    public Boom status(boolean ok) {
        this.status = ok;
        return this;
    }

    /**
     * Attaches one data field to the event (maps and lists become JSON).
     */
    public Boom put(String key, Object value) {
        Object wrapped = JSONObject.wrap(value);
        synchronized (data) {
            try {
                data.put(key, wrapped != null ? wrapped : String.valueOf(value));
            } catch (JSONException e) {
                Log.w(TAG, "bad field " + key, e);
            }
        }
        return this;
    }

    /**
     * Closes the event and sends it.
     */
    public void endEvent() {
        OPEN_EVENTS.remove(event, this);
        BoomAdapter adapter = sAdapter;
        if (adapter == null) {
            Log.w(TAG, "not initialised, event dropped: " + event);
            return;
        }
        JSONObject param = new JSONObject();
        try {
            adapter.getSdkParam().writeTo(param);
            param.put("event", event);
            param.put("status", status ? 1 : 0);
            param.put("boom_message", message);
            synchronized (data) {
                param.put("data", data.toString());
            }
            param.put("time", System.currentTimeMillis());
        } catch (JSONException e) {
            Log.w(TAG, "event not built: " + event, e);
            return;
        }
        adapter.getRequest().onRequest(sBaseUrl, TRANS_ID, param, new BoomRequest.BoomRequestCallBack() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d(TAG, "sent " + event);
            }

            @Override
            public void onError(int code, String msg) {
                Log.w(TAG, "send failed " + event + ": " + code + ", " + msg);
            }
        });
    }

    /** Ends the open event of this name, if any. */
    public static void endEvent(String event) {
        Boom boom = OPEN_EVENTS.get(event);
        if (boom != null) {
            boom.endEvent();
        }
    }

    /** Ends the open event of this name, if any, with this status and message. */
    public static void endEvent(String event, boolean ok, String msg) {
        Boom boom = OPEN_EVENTS.get(event);
        if (boom != null) {
            boom.status(ok).message(msg).endEvent();
        }
    }

    /** Attaches a data field to the open event of this name, if any. */
    public static void put(String event, String key, String value) {
        Boom boom = OPEN_EVENTS.get(event);
        if (boom != null) {
            boom.put(key, value);
        }
    }
}
