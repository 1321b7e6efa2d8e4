// Stand-in routes of the report server and the Boom event collector (see GameServer): single
// report events, event batches and heartbeats, kept in memory for the tests, and Boom events.
package com.eltator.server;

import static com.eltator.server.GameServer.ret;
import static com.eltator.server.GameServer.retFail;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The reporting area's routes. What they received is kept here until the next server starts.
 */
public final class ReportRoutes {

    /** Events sent one at a time. */
    public static final List<Map<String, String>> events = Collections.synchronizedList(new ArrayList<>());
    /** Event batches, each as sent. */
    public static final List<List<Map<String, String>>> batches = Collections.synchronizedList(new ArrayList<>());
    public static final List<Map<String, String>> hearts = Collections.synchronizedList(new ArrayList<>());

    /** While set, events and batches are refused (ret 0), so the SDK keeps them. */
    public static volatile boolean refuseReports;

    private ReportRoutes() {
    }

    static void register(GameServer s) {
        events.clear();
        batches.clear();
        hearts.clear();
        refuseReports = false;
        s.route("/report/event", c -> {
            if (refuseReports) {
                return retFail(0, "暂不接收");
            }
            events.add(c.params);
            return ret(null);
        });
        s.route("/report/batch", c -> {
            if (refuseReports) {
                return retFail(0, "暂不接收");
            }
            List<Map<String, String>> batch = new ArrayList<>();
            for (JsonElement e : JsonParser.parseString(c.param("events")).getAsJsonArray()) {
                Map<String, String> event = new LinkedHashMap<>();
                for (Map.Entry<String, JsonElement> field : e.getAsJsonObject().entrySet()) {
                    event.put(field.getKey(), field.getValue().isJsonNull() ? null : field.getValue().getAsString());
                }
                batch.add(event);
            }
            batches.add(batch);
            return ret(null);
        });
        s.route("/report/heart", c -> {
            hearts.add(c.params);
            return ret(null);
        });
        s.route("/boom/event", c -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("code", 0);
            return answer;
        });
    }
}
