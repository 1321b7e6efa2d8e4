package com.eltator.reportbus.async.task;

import com.eltator.reportbus.BusDriver;
import com.eltator.reportbus.Inspector;
import com.eltator.reportbus.async.RoadWorker;
import com.eltator.reportbus.async.db.DaoFactory;
import com.eltator.reportbus.async.db.IBaseDao;
import com.eltator.reportbus.async.db.ReportDao;
import com.eltator.reportbus.pojo.Report;
import com.eltator.reportbus.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * What the report tasks share: the form POST to the report server, the answer check and the
 * report table where unsent events wait. A failing task only logs, so reporting never stops
 * the game.
 */
abstract class BusTask implements Runnable {

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build();

    /** Events stored and not yet sent; a push is due once it reaches the overload number. */
    final AtomicInteger overload;

    BusTask(AtomicInteger overload) {
        this.overload = overload;
    }

    @Override
    public final void run() {
        try {
            work();
        } catch (Exception e) {
            Logger.e(getClass().getSimpleName() + " failed", e);
        }
    }

    abstract void work() throws Exception;

    static BusDriver driver() {
        return Inspector.getInspector().getDriver();
    }

    static RoadWorker roadWorker() {
        return Inspector.getInspector().getRoadWorker();
    }

    @SuppressWarnings("unchecked")
    static IBaseDao<Report> dao() {
        return DaoFactory.getDao(Inspector.getInspector().getApplication(), ReportDao.class);
    }

    /**
     * Posts the fields as a form and gives the server's JSON answer with "http_code" added (-1
     * when the server could not be reached).
     */
    static String post(String url, Map<String, String> fields) throws JSONException {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            if (field.getValue() != null) {
                form.add(field.getKey(), field.getValue());
            }
        }
        JSONObject result;
        int code;
        try {
            Request request = new Request.Builder().url(url).post(form.build()).build();
            try (Response response = CLIENT.newCall(request).execute()) {
                ResponseBody body = response.body();
                String text = body == null ? "" : body.string();
                code = response.code();
                try {
                    result = new JSONObject(text);
                } catch (JSONException e) {
                    result = new JSONObject().put("msg", text);
                }
            }
        } catch (IOException e) {
            code = -1;
            result = new JSONObject().put("msg", String.valueOf(e));
        }
        Logger.d(url + " -> " + code);
        return result.put("http_code", code).toString();
    }

    /**
     * Whether the server took the report: HTTP 200 and ret 1.
     */
    static boolean isAccepted(String result) throws JSONException {
        JSONObject answer = new JSONObject(result);
        return answer.optInt("http_code") == 200 && answer.optInt("ret") == 1;
    }

    /**
     * Keeps the events in the report table until a push sends them, and asks for a push at
     * once when the overload number is reached.
     */
    void store(List<HashMap<String, String>> events, boolean isRightNow) {
        if (events.isEmpty()) {
            return;
        }
        List<Report> rows = new ArrayList<>();
        for (HashMap<String, String> event : events) {
            rows.add(new Report(0, event.get("user_id"), event.get("user_name"), event.get("trace"),
                    event.get("click_id"), Long.parseLong(event.get("click_time")),
                    event.get("additional_parameters"), isRightNow));
        }
        if (dao().insert(rows) && overload.addAndGet(rows.size()) >= driver().getOverloadNumbers()) {
            roadWorker().deliverMessage(RoadWorker.RenderHorn.MSG_PUSH, null);
        }
    }
}
