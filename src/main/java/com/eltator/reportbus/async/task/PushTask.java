/*
 * Builds one upload from the report table, posts it to the batch URL and tells the bus observers
 * the answer. When the answer counts as accepted, it deletes exactly the rows it sent and lowers
 * the shared overload counter. Every run that returns normally ends by asking the road worker for
 * the next push: at once after a full accepted batch, otherwise after the driver's interval.
 */
package com.eltator.reportbus.async.task;

import com.eltator.reportbus.BusDriver;
import com.eltator.reportbus.ReportBus;
import com.eltator.reportbus.async.RoadWorker;
import com.eltator.reportbus.async.db.IBaseDao;
import com.eltator.reportbus.pojo.Report;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Sends the stored events in one batch, a JSON array in the form field "events" (failed
 * immediate ones first, at most the upload number), deletes them once the server takes them,
 * and plans the next push.
 */
public class PushTask extends BusTask {

    private final HashMap<String, String> gameParams;

    public PushTask(AtomicInteger overload, HashMap<String, String> gameParams) {
        super(overload);
        this.gameParams = gameParams;
    }

    @Override
    void work() throws Exception {
        BusDriver driver = driver();
        int limit = driver.getUploadNumbers();
        IBaseDao<Report> dao = dao();
        // Rows matching "1" come first, and the second query only fills the room left: with a
        // limit of 50 and 20 found, it asks for 30. addAll needs the DAO to return a mutable list.
        List<Report> reports = dao.selectWithArgs(new String[]{"1", String.valueOf(limit)});
        if (reports.size() < limit) {
            reports.addAll(dao.selectWithArgs(new String[]{"0", String.valueOf(limit - reports.size())}));
        }
        long nextPush = driver.getInternalTime();
        if (!reports.isEmpty()) {
            JSONArray batch = new JSONArray();
            String[] ids = new String[reports.size()];
            // The placeholders grow with the ids, so three reports give "id IN (?,?,?)" once the
            // closing bracket is added at the delete.
            StringBuilder where = new StringBuilder("id IN (");
            for (int i = 0; i < reports.size(); i++) {
                Report report = reports.get(i);
                batch.put(new JSONObject(event(report)));
                ids[i] = String.valueOf(report.getId());
                where.append(i == 0 ? "?" : ",?");
            }
            String result = post(driver.getUrlConfig().getBatchUrl(),
                    Collections.singletonMap("events", batch.toString()));
            ReportBus.getBusObserver().onDataArrived(result);
            if (isAccepted(result)) {
                dao.delete(where.append(")").toString(), ids);
                // Lowered by the count sent and floored at zero, so an overload of 5 with 8 sent
                // becomes 0.
                overload.set(Math.max(0, overload.get() - reports.size()));
                if (reports.size() == limit) {
                    // more may wait: go on at once
                    nextPush = 0;
                }
            }
        }
        roadWorker().deliverMessage(RoadWorker.RenderHorn.MSG_PUSH, nextPush, null);
    }

    /**
     * The stored event with the current game params.
     */
    private HashMap<String, String> event(Report report) {
        // A shallow clone per event keeps the puts below out of the shared game params; a game
        // param with one of these keys is overwritten.
        @SuppressWarnings("unchecked")
        HashMap<String, String> event = (HashMap<String, String>) gameParams.clone();
        event.put("user_id", report.getUserId());
        event.put("user_name", report.getUserName());
        event.put("trace", report.getTrace());
        event.put("click_id", report.getClickId());
        event.put("click_time", String.valueOf(report.getClickTime()));
        event.put("additional_parameters", report.getAdditionalParameters());
        return event;
    }
}
