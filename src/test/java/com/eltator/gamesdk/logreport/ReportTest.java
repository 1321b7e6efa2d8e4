/*
 * Drives LogReportUtils end to end against a local GameServer and checks what its routes record:
 * single events posted at once, interval reports sent together, a refused event kept in the report
 * database until a later push, heartbeats after login, and crash uploads with their local
 * fallback. setUp writes the server URL into the app's meta-data, resets the Inspector singleton
 * and the DaoFactory cache by reflection so that initLogReport builds a new bus, and waits for the
 * RoadWorker's handler. Assertions poll through waitFor, because delivery happens on the bus's own
 * thread rather than the test thread.
 */
package com.eltator.gamesdk.logreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Environment;

import com.eltator.game.sdk.TwCrashHandler;
import com.eltator.gamesdk.net.service.BaseService;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.ContextHolder;
import com.eltator.gamesdk.utils.LogUtil;
import com.eltator.gamesdk.utils.TwCrashHandlerInfoUtils;
import com.eltator.reportbus.Inspector;
import com.eltator.reportbus.async.RoadWorker;
import com.eltator.reportbus.async.db.DaoFactory;
import com.eltator.reportbus.async.db.IBaseDao;
import com.eltator.reportbus.async.db.ReportDao;
import com.eltator.reportbus.pojo.Heart;
import com.eltator.reportbus.pojo.Report;
import com.eltator.reportbus.util.Logger;
import com.eltator.server.GameServer;
import com.eltator.server.ReportRoutes;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Reports through LogReportUtils and its BusReporter to the server stand-in, and crash uploads.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {

    /**
     * Started in each setUp and stopped in tearDown, so recorded routes begin empty only as far as
     * GameServer resets them on start.
     */
    private GameServer server;
    private Application app;
    private Thread.UncaughtExceptionHandler previousHandler;

    @Before
    public void setUp() throws Exception {
        // Captured before crash() calls TwCrashHandler.init, so tearDown can put the earlier
        // handler back.
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        server = GameServer.start(0);
        app = RuntimeEnvironment.getApplication();
        // The application info Robolectric hands out for this package; writing into its metaData
        // is how a manifest entry would reach the SDK.
        ApplicationInfo info = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        // metaData is null when no meta-data is declared, so a Bundle is made before the URL is
        // put in.
        if (info.metaData == null) {
            info.metaData = new Bundle();
        }
        info.metaData.putString(BaseService.SERVER_URL_KEY, server.url());
        // Static SDK state, set again for each test because Robolectric gives every test a new
        // Application.
        ContextHolder.init(app);
        TwBaseInfo.requestrole = "role";
        TwBaseInfo.gContext = app;
        // The report bus starts once per process; each test gets a fresh one on its own database.
        Field inspector = Inspector.class.getDeclaredField("inspector");
        inspector.setAccessible(true);
        // Nulling the static singleton keeps initLogReport from finding the bus of an earlier
        // test.
        inspector.set(null, null);
        Field daos = DaoFactory.class.getDeclaredField("cache");
        daos.setAccessible(true);
        ((Map<?, ?>) daos.get(null)).clear();
        LogReportUtils.getDefault().initLogReport(app);
        // the road worker drops messages until its thread has made its handler
        waitFor(() -> field(worker(), "worker") != null);
    }

    @After
    public void tearDown() {
        // TwCrashHandler would end the test run at the next uncaught exception
        Thread.setDefaultUncaughtExceptionHandler(previousHandler);
        server.stop();
    }

    @Test
    public void eventsReachTheServerAtOnceAndIntervalReportsInOneBatch() throws Exception {
        // onReport posts at once; the JSON parameters arrive as a string under
        // additional_parameters.
        LogReportUtils.getDefault().onReport("SDK_PURCHASE", new JSONObject().put("price", 6));
        waitFor(() -> ReportRoutes.events.size() == 1);
        assertEquals("SDK_PURCHASE", ReportRoutes.events.get(0).get("click_id"));
        assertEquals("{\"price\":6}", ReportRoutes.events.get(0).get("additional_parameters"));

        // Interval reports are held rather than posted, which is why events still holds one entry
        // at the end.
        LogReportUtils.getDefault().onIntervalReport("640");
        LogReportUtils.getDefault().onIntervalReport("650");
        // what the memory-cache and push timers would send
        worker().deliverMessage(RoadWorker.RenderHorn.MSG_INTERVAL_CACHE, null);
        // Cache message first, then push, the order the timers would give; both reports then
        // arrive as one batch in the order they were reported, 640 then 650.
        worker().deliverMessage(RoadWorker.RenderHorn.MSG_PUSH, null);
        waitFor(() -> ReportRoutes.batches.size() == 1);
        List<Map<String, String>> batch = ReportRoutes.batches.get(0);
        assertEquals(2, batch.size());
        assertEquals("640", batch.get(0).get("click_id"));
        assertEquals("650", batch.get(1).get("click_id"));
        assertEquals(1, ReportRoutes.events.size());
    }

    @Test
    public void aRefusedEventStaysInTheDatabaseUntilTheNextPush() throws Exception {
        // While the server refuses, the event is written to the report table; each read uses the
        // same argument pair, expecting one row now and none after the push.
        ReportRoutes.refuseReports = true;
        LogReportUtils.getDefault().onReport("SDK_SESSION", null);
        IBaseDao<Report> dao = DaoFactory.getDao(app, ReportDao.class);
        waitFor(() -> dao.selectWithArgs(new String[]{"1", "20"}).size() == 1);
        assertEquals("SDK_SESSION", dao.selectWithArgs(new String[]{"1", "20"}).get(0).getClickId());

        ReportRoutes.refuseReports = false;
        // Once the server accepts again, a push sends the stored row, and the last wait checks
        // that the row is then deleted.
        worker().deliverMessage(RoadWorker.RenderHorn.MSG_PUSH, null);
        waitFor(() -> ReportRoutes.batches.size() == 1);
        assertEquals("SDK_SESSION", ReportRoutes.batches.get(0).get(0).get("click_id"));
        waitFor(() -> dao.selectWithArgs(new String[]{"1", "20"}).isEmpty());
    }

    @Test
    public void theHeartbeatOfALoggedInPlayerIsAcknowledged() throws Exception {
        // Login alone starts the heartbeat; the server records the user id, and the worker's Heart
        // gets a positive last-beat time once an answer comes back.
        LogReportUtils.getDefault().onLoginResult("hero", "10001");
        waitFor(() -> !ReportRoutes.hearts.isEmpty());
        assertEquals("10001", ReportRoutes.hearts.get(0).get("user_id"));
        waitFor(() -> ((Heart) field(worker(), "heart")).getHeartTimeLast() > 0);
    }

    @Test
    public void aQuietSdkLogBuildsAQuietReportBus() {
        // initLogReport carries LogUtil.DEBUG over to the bus's Logger.DEBUG; the finally sets it
        // back to true for the following tests.
        LogUtil.DEBUG = false;
        try {
            LogReportUtils.getDefault().initLogReport(app);
            assertFalse(Logger.DEBUG);
        } finally {
            LogUtil.DEBUG = true;
        }
    }

    @Test
    public void aCrashIsUploaded() throws Exception {
        crash();
        // The upload reaches CRASH_URL with the handler's tag and the exception text; after a
        // successful upload the saved crash info reads back empty.
        assertTrue(server.calls.stream().anyMatch(c -> c.path.equals(BaseService.CRASH_URL)
                && c.param("tag").equals(TwCrashHandler.TAG)
                && c.param("report").contains("IllegalStateException: boom")));
        assertEquals("", TwCrashHandlerInfoUtils.getCrashHandlerInfo(app));
    }

    @Test
    public void aCrashTheServerDoesNotTakeIsSavedToTheCrashLog() throws Exception {
        // With the server down the upload fails, so the exception text is kept where
        // getCrashHandlerInfo reads it.
        server.stop();
        crash();
        assertTrue(TwCrashHandlerInfoUtils.getCrashHandlerInfo(app).contains("IllegalStateException: boom"));
    }

    /**
     * What TwCrashHandler does with an uncaught exception, short of ending the process.
     */
    private void crash() throws Exception {
        // Mounted external storage is set first; handleException is then called directly by
        // reflection so no real uncaught exception is thrown, and it must return true.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        TwCrashHandler.getInstance().init(app);
        Method handle = TwCrashHandler.class.getDeclaredMethod("handleException", Throwable.class);
        handle.setAccessible(true);
        assertEquals(true, handle.invoke(TwCrashHandler.getInstance(), new IllegalStateException("boom")));
    }

    /**
     * A missing field becomes IllegalStateException, so the lambdas given to waitFor need no
     * checked-exception handling.
     */
    private static Object field(RoadWorker worker, String name) {
        try {
            Field field = RoadWorker.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(worker);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Read afresh on each call, since setUp replaces the Inspector for every test.
     */
    private static RoadWorker worker() {
        return Inspector.getInspector().getRoadWorker();
    }

    /**
     * Polls every 20 ms for up to 10 seconds and fails with "timed out" after that; it only
     * sleeps, so the awaited work must happen on other threads.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
