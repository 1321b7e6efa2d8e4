/*
 * Runs a single background Android Handler thread that turns report messages into tasks. The
 * thread runs each task on the NosExecutor pool, except the online task, which runs on this
 * thread. Callers post messages through deliverMessage, which drops them until the Inspector
 * reports initialization or while the handler does not yet exist. Interval reports either go
 * straight out or wait in a memory queue that one delayed flush message drains. Online messages
 * keep rescheduling themselves with a refreshed heart, and onHeartArrived feeds success times back
 * into that heart. An offline message stops the loop.
 */
package com.eltator.reportbus.async;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.annotation.NonNull;

import com.eltator.reportbus.ActionParam;
import com.eltator.reportbus.BusDriver;
import com.eltator.reportbus.Inspector;
import com.eltator.reportbus.ReportBus;
import com.eltator.reportbus.async.observer.IReportObserver;
import com.eltator.reportbus.async.task.OnLineTask;
import com.eltator.reportbus.async.task.PullTask;
import com.eltator.reportbus.async.task.PushTask;
import com.eltator.reportbus.async.task.SoleTask;
import com.eltator.reportbus.pojo.Heart;
import com.eltator.reportbus.util.Logger;
import com.eltator.reportbus.util.MilitaryBox;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handler thread that dispatches report messages to the report tasks.
 */
public final class RoadWorker extends HandlerThread implements Handler.Callback, IReportObserver {
    /**
     * Created once in onLooperPrepared on this thread; until then it is null and both
     * deliverMessage overloads silently drop messages.
     */
    private Handler worker;
    private BusDriver driver;

    /**
     * Interval reports held in cache mode; the whole queue goes to one PullTask when
     * MSG_INTERVAL_CACHE fires.
     */
    private final ConcurrentLinkedQueue<HashMap<String, String>> passengers;
    /**
     * Shared counter passed to every executor task created here.
     */
    private final AtomicInteger overloadNumbers;

    /**
     * True while a MSG_INTERVAL_CACHE flush is already scheduled, so later interval reports only
     * join the queue.
     */
    private volatile boolean onMemoryCache = false;
    //在线时长
    private volatile Heart heart;

    /**
     * Any call throws, so a RoadWorker can only be built with a BusDriver.
     */
    private RoadWorker() {
        super("RoadWorker");
        throw new RuntimeException("no more RoadWorker's constructor!");
    }

    public RoadWorker(BusDriver driver) {
        super("RoadWorker");
        this.driver = driver;
        this.passengers = new ConcurrentLinkedQueue<HashMap<String, String>>();
        this.overloadNumbers = new AtomicInteger(0);
    }

    @Override
    protected void onLooperPrepared() {
        super.onLooperPrepared();
        if (worker == null) {
            worker = new Handler(getLooper(), this);
            // The first push runs 10000 ms after the looper starts.
            worker.sendEmptyMessageDelayed(RenderHorn.MSG_PUSH, TimeUnit.SECONDS.toMillis(10));
        }
        Logger.d("RoadWorker onLooperPrepared!");
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case RenderHorn.MSG_RIGHT_NOW:
                Logger.d("MSG_RIGHT_NOW");
                if (msg.obj == null) {
                    break;
                }
                // Each immediate report gets its own SoleTask.
                NosExecutor.getNOSExecutor().execute(
                        new SoleTask(overloadNumbers, (HashMap<String, String>) msg.obj)
                );
                break;
            case RenderHorn.MSG_INTERVAL: {
                if (msg.obj == null) {
                    break;
                }
                Logger.d("MSG_INTERVAL");
                // With the memory cache skipped, every interval report gets its own PullTask.
                if (driver.skipMemoryCache()) {
                    NosExecutor.getNOSExecutor().execute(
                            new PullTask(overloadNumbers, (HashMap<String, String>) msg.obj)
                    );
                    break;
                }

                passengers.offer((HashMap<String, String>) msg.obj);
                //[cache] mode
                if (!onMemoryCache) {
                    // Only the first report of a window schedules the flush. For example, three
                    // reports inside getMemoryCacheTime() join the queue, and one PullTask later
                    // carries all three.
                    worker.sendEmptyMessageDelayed(RenderHorn.MSG_INTERVAL_CACHE, driver.getMemoryCacheTime());
                }
                onMemoryCache = true;
                break;
            }
            case RenderHorn.MSG_INTERVAL_CACHE:
                Logger.d("MSG_INTERVAL_CACHE");
                NosExecutor.getNOSExecutor().execute(
                        new PullTask(overloadNumbers, passengers)
                );
                // Cleared after the flush is handed off, so the next interval report opens a new
                // window.
                onMemoryCache = false;
                break;
            case RenderHorn.MSG_PUSH:
                Logger.d("MSG_PUSH");
                // Without game params the push is dropped, and nothing reschedules it here.
                if (ReportBus.getGameParam() == null ||
                        ReportBus.getGameParam().getGameParams() == null) {
                    break;
                }

                NosExecutor.getNOSExecutor().execute(
                        new PushTask(overloadNumbers, ReportBus.getGameParam().getGameParams())
                );

                break;
            case RenderHorn.MSG_ONLINE:
                if (ReportBus.getGameParam() == null) {
                    Logger.e("MSG_ONLINE : GameParams are null");
                    break;
                }
                HashMap<String, String> gameParams = ReportBus.getGameParam().getGameParams();
                if (gameParams == null) {
                    Logger.e("MSG_ONLINE : GameParams are null");
                    break;
                }

                //use this for rePost: the next online message
                Message checker = Message.obtain();
                checker.what = RenderHorn.MSG_ONLINE;

                //session skipped: only reschedule
                if (driver.skipSession()) {
                    // Skipped sessions keep the loop alive with no params, so the next round
                    // clones the game params again.
                    checker.obj = null;
                    worker.sendMessageDelayed(checker, driver.getSessionTime());
                    break;
                }
                //current time
                long currentTime = ActionParam.Value.getCurrentTime();
                Logger.d("MSG_ONLINE :" + currentTime + "");
                HashMap<String, String> params = (HashMap<String, String>) msg.obj;
                if (params == null) {
                    // Cloning keeps the hToken, sTime, hSec and hTime keys out of the shared game
                    // params map.
                    params = (HashMap<String, String>) gameParams.clone();
                }
                msg.obj = null;

                //0 pre-online heart set
                if (heart == null) {
                    // A fresh heart, after start or after MSG_OFFLINE, gets a new token and a new
                    // start time.
                    heart = new Heart();
                    //security hash.
                    heart.setHeartToken(getHeartToken(params, currentTime));
                    heart.setStartTime(currentTime);
                }
                //renew token and start time when the last successful heart is too old
                if (heart.getHeartTimeLast() != 0) {
                    // The heart time of the last confirmed success is compared with the current
                    // time. In the units of getCurrentTime, a last success at 1000 and a current
                    // time of 1400 give 400, which is over 300 and renews the token; 1200 gives
                    // 200 and keeps it.
                    long passTimeSec = currentTime - heart.getHeartTimeLast();

                    if (passTimeSec > 300L) {
                        heart.setHeartToken(getHeartToken(params, currentTime));
                        heart.setStartTime(currentTime);
                    }
                }

                heart.setHeartTime(currentTime);
                // The session time is used in milliseconds as the message delay, so 60000 becomes
                // 60 here.
                heart.setHeartSec(driver.getSessionTime() / 1000);
                //heart token, start time, heart interval, heart time
                params.put("hToken", heart.geHeartToken());
                //session start time
                params.put("sTime", String.valueOf(heart.getStartTime()));
                //heart interval in seconds
                params.put("hSec", String.valueOf(heart.getHeartSec()));
                //heart current time
                params.put("hTime", String.valueOf(heart.getHeartime()));

                // The next round gets its own copy, so OnLineTask's map and the rescheduled map
                // never share entries. The copy already holds the heart keys, and the next round
                // overwrites them.
                checker.obj = params.clone();
                worker.sendMessageDelayed(checker, driver.getSessionTime());

                // run() is called directly, so the task blocks this thread, and pending messages
                // wait until it returns.
                new OnLineTask(params, this, currentTime).run();
                break;
            case RenderHorn.MSG_OFFLINE:
                // Dropping the heart forces a new token and start time when online resumes.
                // Removing MSG_ONLINE ends the self-rescheduling loop.
                heart = null;
                ReportBus.setUserUniqueId(null, null);
                worker.removeMessages(RenderHorn.MSG_ONLINE);
                Logger.i("heart stop!");
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean quit() {
        // Returns false without calling super, so quitting through this method leaves the looper
        // running.
        return false;
    }

    @Override
    public boolean quitSafely() {
        return false;
    }

    /**
     * Sends a message to the worker right away.
     */
    public void deliverMessage(@RenderHorn int horn, HashMap<String, String> params) {
        if (!Inspector.getInspector().isIsInitialized()) {
            Logger.i("it's not Initialized!");
            return;
        }
        // For online and push, any pending message of that kind is removed first, so the new one
        // replaces it instead of adding a second loop.
        if (worker != null && (horn == RenderHorn.MSG_ONLINE || horn == RenderHorn.MSG_PUSH)) {
            worker.removeMessages(horn);
        }
        if (worker != null) {
            Message message = Message.obtain(worker);
            message.what = horn;
            message.obj = params;
            message.sendToTarget();
        }
    }


    /**
     * Sends a message to the worker after the given delay.
     */
    public void deliverMessage(@RenderHorn int horn, long remainTime, HashMap<String, String> params) {
        if (!Inspector.getInspector().isIsInitialized()) {
            Logger.i("it's not Initialized!");
            return;
        }
        if (worker != null && (horn == RenderHorn.MSG_ONLINE || horn == RenderHorn.MSG_PUSH)) {
            worker.removeMessages(horn);
        }

        if (worker != null) {
            Message message = Message.obtain();
            message.what = horn;
            message.obj = params;
            worker.sendMessageDelayed(message, remainTime);
        }
    }

    public void removePushMessage() {
        if (worker != null) {
            worker.removeMessages(RenderHorn.MSG_PUSH);
        }
    }

    /**
     * Values used as Message.what codes for this worker's handler.
     */
    @Retention(RetentionPolicy.CLASS)
    public @interface RenderHorn {
        int MSG_RIGHT_NOW = 0x100;
        int MSG_INTERVAL = 0x101;
        int MSG_INTERVAL_CACHE = 0x102;
        int MSG_PUSH = 0x103;
        int MSG_ONLINE = 0x104;
        int MSG_OFFLINE = 0x105;
    }

    @Override
    public void onDataArrived(String result) {
    }

    @Override
    public void onHeartArrived(String result) {
        try {
            JSONObject resultJs = new JSONObject(result);
            int http_code = resultJs.optInt("http_code");
            int ret = resultJs.optInt("ret");
            // Only a reply with http_code 200 and ret 1 counts as a successful heart. A reply
            // after MSG_OFFLINE, when the heart is null, is ignored.
            if (http_code == 200 && ret == 1 && heart != null) {
                heart.setHeartTimeLast(ActionParam.Value.getCurrentTime());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private String getHeartToken(@NonNull HashMap<String, String> params, long currentTime) {
        String uuid = params.get("uuid");
        String oaid = params.get("oaid");
        String uid = params.get("user_id");
        // A missing key joins as the text "null" through string concatenation. Because currentTime
        // is part of the input, each renewal yields a different token.
        return MilitaryBox.getMD5String(uuid + oaid + uid + currentTime);
    }

}
