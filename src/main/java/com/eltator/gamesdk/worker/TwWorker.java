/*
 * Polls a payment service for an order's result on a background looper thread, retrying at a fixed
 * delay up to a limit, then reports the outcome and deletes the stored order. Messages whose what
 * is an order ID's hashCode drive polling. handleMessage counts attempts per hash in a map, and
 * each query callback either schedules another poll or reports through setCheckout and then calls
 * delDbOrderInfo, which moves on to the next stored failed order. A separate message type resends
 * a report for an order whose earlier report failed. start must run first, because the Handler and
 * map are created only in onLooperPrepared; until then the scheduling methods do nothing.
 */
package com.eltator.gamesdk.worker;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.data.source.payment.Contract;
import com.eltator.gamesdk.data.source.payment.PaymentRepository;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.net.model.QueryOrderResultBean;
import com.eltator.gamesdk.sql.dao.Order;
import com.eltator.gamesdk.sql.utils.OrderDbUtils;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.LogUtil;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付查询工作者线程
 */
public final class TwWorker extends HandlerThread implements Handler.Callback {
    /**
     * Delay in milliseconds between two polls of the same order, and before a report retry.
     */
    public static final long LIMIT_CHECK_ORDER_UNIT_TIME = 5 * 1000;

    /**
     * 查询定时器Handler
     */
    private Handler worker;

    /**
     * 查询次数计数器, key是订单号的hashCode
     */
    private HashMap<String, AtomicInteger> checkCounter;

    /**
     * handler消息类型
     *
     * @see Handler.Callback
     */
    private final int MSG_REMOVE_COUNTER = 1;
    /**
     * Fixed message types; order polls use the order hash as what and fall to the default branch
     * of handleMessage.
     */
    private final int MSG_MEDIA_REPORT = 2;
    /**
     * 支付结果查询最大次数
     *
     * @see TwWorker#LIMIT_CHECK_ORDER_UNIT_TIME
     */
    private final int LIMIT_CHECK_ORDER_TIME = 5;
    /**
     * Volatile so isStarted on other threads sees the flag set in start.
     */
    private volatile boolean started = false;

    public TwWorker(String name) {
        super(name);
    }

    @Override
    public void start() {
        // Thread.start throws if called twice; the exception is swallowed, so a repeated start
        // leaves the thread running and started true.
        synchronized (this) {
            try {
                super.start();
                started = true;
                LogUtil.e("TwWorker start");
            } catch (Exception e) {
            }
        }
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * Runs on the worker thread before its loop begins, so worker stays null until this point and
     * messages sent earlier are dropped.
     */
    @Override
    protected void onLooperPrepared() {
        super.onLooperPrepared();
        if (worker == null) {
            worker = new Handler(getLooper(), this);
        }
        if (checkCounter == null) {
            checkCounter = new HashMap<>();
        }
    }

    /**
     * Quitting is refused, so the looper runs for the life of the process.
     */
    @Override
    public boolean quit() {
        return false;
    }

    @Override
    public boolean quitSafely() {
        return false;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // arg1 carries the order hash, stored as a string key.
            case MSG_REMOVE_COUNTER:
                checkCounter.remove(String.valueOf(msg.arg1));
                break;
            // Resends a success report for an order read from the database; the attempt counter is
            // not touched.
            case MSG_MEDIA_REPORT:
                try {
                    JSONObject jo = new JSONObject(msg.obj.toString());
                    String paymentChannel = jo.optString("paymentChannel");
                    TWPayParams twPayParams = JsonUtils.fromJson(msg.obj.toString(), TWPayParams.class);
                    if (twPayParams == null) {
                        break;
                    }
                    setCheckout(twPayParams, paymentChannel, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                // Here what is the order hash and obj the pay params JSON.
                if (msg.obj == null) {
                    break;
                }
                String hashCode = String.valueOf(msg.what);
                String params = msg.obj.toString();
                AtomicInteger counter = checkCounter.get(hashCode);
                // First poll stores 1 and queries with count 1; later polls increment, so queries
                // run with counts 1 to 5 and a sixth message only drops the counter.
                if (counter == null) {
                    checkCounter.put(hashCode, new AtomicInteger(1));
                    checkOrderResult(params, 1);
                } else if (counter.incrementAndGet() > LIMIT_CHECK_ORDER_TIME) {
                    removeCounter(msg.what);
                } else {
                    checkOrderResult(params, counter.get());
                }
                break;
        }
        return true;
    }

    public void queryFailReportOrderInfo() {
        LogUtil.e("查询... (媒体失败订单)");
        // Only the first order with a failed report is handled per call.
        Order first = OrderDbUtils.getDefault().queryFirstOrderInfoByReportFail(TwConnectSDK.getInstance().getActivity());
        if (null != first) {
            LogUtil.e("查到有媒体失败订单，发起上报");
            sendUpdateReportMessage(first.getOrderId().hashCode(), first.getPayParams(), LIMIT_CHECK_ORDER_UNIT_TIME);
        }
    }

    /**
     * 查询订单结果
     */
    public void checkOrderResult(int hashCode, String payParams, long delay) {
        // Cancels any queued poll for this order so at most one stays pending.
        if (worker != null) {
            worker.removeMessages(hashCode);
            Message msg = Message.obtain(worker);
            msg.what = hashCode;
            msg.obj = payParams;
            worker.sendMessageDelayed(msg, delay);
        }
    }

    private void sendUpdateReportMessage(int hashCode, String payParams, long delay) {
        if (worker != null) {
            // Cancels a queued poll of the same order hash, since that is the what being removed.
            worker.removeMessages(hashCode);
            Message msg = Message.obtain(worker);
            msg.what = MSG_MEDIA_REPORT;
            msg.arg1 = hashCode;
            msg.obj = payParams;
            worker.sendMessageDelayed(msg, delay);
        }
    }

    /**
     * The removal is posted rather than done here because the callback may run off the looper
     * thread, and the map is only changed in handleMessage.
     */
    private void removeCounter(int hashCode) {
        if (worker != null) {
            worker.removeMessages(hashCode);
            Message msg = Message.obtain(worker);
            msg.what = MSG_REMOVE_COUNTER;
            msg.arg1 = hashCode;
            msg.sendToTarget();
        }
    }

    /**
     * count is the attempt number, from 1 up to LIMIT_CHECK_ORDER_TIME.
     */
    private void checkOrderResult(String params, int count) {
        JSONObject jo = null;
        try {
            jo = new JSONObject(params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jo == null) {
            return;
        }

        final TWPayParams twPayParams = JsonUtils.fromJson(params, TWPayParams.class);
        if (twPayParams == null) {
            return;
        }
        final String paymentChannel = jo.optString("paymentChannel");

        // The logged number is count + 1, one above the attempt number.
        LogUtil.e("第" + (count + 1) + " 次失败查询, 订单id: " + twPayParams.getOrderID());
        PaymentRepository.provide().query(twPayParams.getOrderID(), new Contract.QueryCallback() {
            @Override
            public void onResultLoaded(QueryOrderResultBean bean) {
                // On success the user sees the server message, the SDK gets result code 10, the
                // payment is reported, and the counter and stored order are removed.
                if (bean.getData().isSuccess()) {
                    ToastUtils.toastShow(TWSDK.getInstance().getApplication(), bean.getErrorMessage());
                    TWSDK.getInstance().onResult(10, "pay success");
                    setCheckout(twPayParams, paymentChannel, true);
                    removeCounter(twPayParams.getOrderID().hashCode());
                    delDbOrderInfo(twPayParams);
                } else {
                    // At count 5 the last attempt has failed, so failure is reported and no
                    // further poll is queued.
                    if (count == LIMIT_CHECK_ORDER_TIME) {
                        setCheckout(twPayParams, paymentChannel, false);
                        delDbOrderInfo(twPayParams);
                    } else {
                        checkOrderResult(twPayParams.getOrderID().hashCode(), params, LIMIT_CHECK_ORDER_UNIT_TIME);
                    }
                }
            }

            @Override
            public void onDataNotAvailable(int errcode, String errmsg) {
                // Service errors follow the same rule as an unsuccessful result.
                if (count == LIMIT_CHECK_ORDER_TIME) {
                    setCheckout(twPayParams, paymentChannel, false);
                    delDbOrderInfo(twPayParams);
                } else {
                    checkOrderResult(twPayParams.getOrderID().hashCode(), params, LIMIT_CHECK_ORDER_UNIT_TIME);
                }
            }
        });
    }

    /**
     * 删除数据库中订单信息
     */
    public void delDbOrderInfo(TWPayParams twPayParams) {
        LogUtil.e("OrderDbUtils---删除订单信息:" + twPayParams.getOrderID());
        OrderDbUtils.getDefault().delOrderInfo(TWSDK.getInstance().getApplication(), twPayParams.getOrderID());
        // After deleting, the next stored failed-pay order is scheduled, so stored orders are
        // polled one after another.
        Order first = OrderDbUtils.getDefault().queryFirstOrderInfoByPayFail(TWSDK.getInstance().getApplication());
        if (null != first) {
            checkOrderResult(first.getOrderId().hashCode(), first.getPayParams(), LIMIT_CHECK_ORDER_UNIT_TIME);
        }
    }

    /**
     * 统计上报支付状态
     */
    private void setCheckout(TWPayParams params, String paymentChannel, boolean is_success) {
        // Payment is reported only when a user is signed in; otherwise it is just logged.
        if (TWSDK.getInstance().getUser() != null) {
            LogReportUtils.getDefault().onPayReport(params, paymentChannel, is_success);
            LogUtil.e("setCheckout is " + is_success);
        } else {
            LogUtil.e("TWSDK.getInstance().getUser() == null not onPayReport");
        }
    }
}
