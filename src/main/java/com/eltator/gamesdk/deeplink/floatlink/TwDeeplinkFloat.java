/*
 * Shows a draggable button in a PopupWindow over an activity and, on tap, opens the URI in mStrUri
 * when a particular package is installed, otherwise tears the float down. One shared instance is
 * reached through getInstance, and createFloat must run first: it reads the screen size and builds
 * the layout and popup, and until then showLinkFloat and hideLinkFloat have no effect. A drag
 * moves the popup by the finger's offset from its last resting spot, and on release the button
 * snaps to the left or right edge and swaps its image. The flags mbFloatShow and mbShowFloatEnd,
 * shared by the public methods, decide whether createFloat rebuilds and whether showLinkFloat may
 * show the button again.
 */
package com.eltator.gamesdk.deeplink.floatlink;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.eltator.gamesdk.net.service.SystemService;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.CommonFunctionUtils;
import com.eltator.gamesdk.utils.TwUtils;

/**
 *  悬浮Link
 */

public class TwDeeplinkFloat implements ViewTreeObserver.OnPreDrawListener,
        View.OnTouchListener, View.OnClickListener {

    private final static String POSITION_LEFT = "left";
    private final static String POSITION_RIGHT = "right";

    /**
     * Made on the first getInstance call; every caller then shares its popup, activity and drag
     * state.
     */
    private static TwDeeplinkFloat mInstance;
    private String TAG;

    private Activity mActivity;
    private RelativeLayout mFloatLayout;
    private ImageButton mFloatView;

    /**
     * Edge the button last snapped to; switchFloatImg picks the left or right image from it.
     */
    private String mPosition = POSITION_LEFT;
    //最后停留在最左侧或者最右侧的位置
    private int mScreenX;
    //最后停留的y轴位置
    private int mScreenY;

    //浮标的宽和高
    private int mFloatView_width;
    private int mFloatView_height;
    //屏幕的宽和高
    private int mScreenWidth;
    private int mSreenHeight;

    //按下位置
    private int lastX;
    /**
     * Raw screen coordinates at ACTION_DOWN; both the drag offset and the 5-pixel drag test
     * measure from them.
     */
    private int lastY;
    //拖拽后的位置
    private int dx;
    /**
     * Last popup position sent during ACTION_MOVE; on ACTION_UP dy becomes the resting y in
     * mScreenY.
     */
    private int dy;

    /**
     * Hiding keeps this popup showing; only destroyLinkFloat or a rebuilding createFloat dismisses
     * it.
     */
    private PopupWindow mFirstPop;

    /**
     * True from initLayout until a hide or destroy; while true createFloat does nothing, so a
     * second call over a visible float is ignored.
     */
    private boolean mbFloatShow = false;
    /**
     * Set by destroyLinkFloat and cleared by createFloat; while set, showLinkFloat will not bring
     * the button back.
     */
    private boolean mbShowFloatEnd = false;

    private final String mStrUri = "qqnews://article_9528?act=restore&from=vendor";

    private TwDeeplinkFloat() {
    }


    public static TwDeeplinkFloat getInstance() {
        if (null == mInstance) {
            mInstance = new TwDeeplinkFloat();
        }
        return mInstance;
    }

    /**
     * 创建浮标
     */
    public void createFloat(Activity activity) {
        // After a hide or destroy this rebuilds the layout and popup in the given activity; a hide
        // keeps the old drag position, a destroy has zeroed it.
        if (!mbFloatShow) {
            // A hidden float's popup is still showing: it goes before the new one replaces it.
            if (null != mFirstPop && mFirstPop.isShowing()) {
                mFirstPop.dismiss();
            }
            mbShowFloatEnd = false;
            mActivity = activity;
            TAG = this.getClass().getSimpleName();
            // Screen width must be known before any touch, since the snap on release compares
            // against half of it.
            initMeasure();
            initLayout();
        }
    }

    private void initMeasure() {
        mScreenWidth = (int) TwUtils.getScreenWidth(mActivity);
        mSreenHeight = (int) TwUtils.getScreenHeight(mActivity);
    }

    /**
     * 初始化并加载View
     */
    private void initLayout() {
        mbFloatShow = true;
        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // Layout and view ids are looked up by resource name through TwUtils.addRInfo; the layout
        // has no parent because the popup becomes its container.
        mFloatLayout = (RelativeLayout) inflater.inflate(TwUtils.addRInfo("layout", "eltator_deeplink_float"), null, false);
        ViewGroup viewGroup = (ViewGroup) mActivity.getWindow().getDecorView();
        // The decor view's first child serves only as the anchor for showAtLocation.
        View view = viewGroup.getChildAt(0);
        mFloatView = (ImageButton) mFloatLayout.findViewById(TwUtils.addRInfo("id", "eltator_deeplink_IB"));

        //设置touch事件，监听是否开始拖动
        mFloatView.setOnTouchListener(this);
        // Both listeners run: onTouch returns true only for a release after a drag, which consumes
        // it so no click follows, while a tap returns false and reaches onClick.
        mFloatView.setOnClickListener(this);

        //获取宽和高做临界判断
        ViewTreeObserver vto_img_floatView = mFloatView.getViewTreeObserver();
        // The listener is never removed, so the button's size is re-read before every draw.
        vto_img_floatView.addOnPreDrawListener(this);

        //悬浮窗
        mFirstPop = new PopupWindow(mFloatLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //第一个参数是要给PopWindow设定依附的一个view，PopWindow会根据这个view来判断该将PopWindow放在什么地方；
        //第二个参数是设定PopWindow相对依附的这个view的位置，这里Gravity.LEFT就是在这个view的左侧，还有几个选项，上、右、下等；
        //后面两个数是相对于他设定的这个位置的横向偏移、纵向偏移的像素值。
        mFirstPop.showAtLocation(view, Gravity.LEFT, 0, 50);
    }

    @Override
    public void onClick(View view) {
        Log.d("vendor", "点击了");
        // With the package missing the float is destroyed and nothing opens; otherwise
        // SystemService.zhtUpdate gets the agent id, site id and app id before the URI is started
        // as an intent with data but no action.
        if (!CommonFunctionUtils.isAppInstalled(mActivity, "com.tencent.news")) {
            destroyLinkFloat();
        } else {
            SystemService.getInstance().zhtUpdate(CommonFunctionUtils.getAgentId(mActivity), CommonFunctionUtils.getSiteId(mActivity), TwBaseInfo.gAppId);
            Intent intent = new Intent();
            intent.setData(Uri.parse(mStrUri));
            mActivity.startActivity(intent);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v == mFloatView) {
            return touchLayoutFloatView(v, event);
        }
        return false;
    }

    @Override
    public boolean onPreDraw() {
        //获取浮标的宽和高
        mFloatView_width = mFloatView.getMeasuredWidth();
        mFloatView_height = mFloatView.getMeasuredHeight();
        return true;
    }

    /**
     * 触摸移动动画
     * View v: 被触摸的view
     * MotionEvent:
     * 返回true表示发生了拖动，拦截点击
     */
    private boolean touchLayoutFloatView(View v, MotionEvent event) {
        // Stays false for ACTION_DOWN and ACTION_MOVE, so only a release can be consumed.
        boolean isMoved = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //拿到刚刚按下的初始位置
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                break;

            case MotionEvent.ACTION_MOVE:
                //拖至的位置，刚开始时是和按下的初始位置重合，
                //手指移动后，位置为全局坐标系位移量和原有的屏幕坐标位移量的和
                dx = (int) event.getRawX() - lastX + mScreenX;
                dy = (int) event.getRawY() - lastY + mScreenY;

                // The position is the finger's offset plus the last resting spot; resting at (0,
                // 200), down at (30, 400) and now at (80, 460) gives (50, 260). Width and height
                // of -1 keep the popup's size.
                mFirstPop.update(dx, dy, -1, -1);
                break;

            case MotionEvent.ACTION_UP:
                // Only y is kept as dragged; x comes from the edge snap that follows.
                mScreenY = dy;
                //判断是否为拖动
                if (Math.abs((int) event.getRawX() - lastX) >= 5 || Math.abs((int) event.getRawY() - lastY) >= 5) {
                    isMoved = true;
                }
                // Runs on every release, taps included, so a tap also re-snaps the button and
                // resets its image.
                floatViewWhereToGo(v, event);
                break;
            default:
                break;
        }
        return isMoved;
    }

    /**
     * 移动到哪边最终位置
     * View v ：被执行态view
     * MotionEvent ：
     */
    private void floatViewWhereToGo(View v, MotionEvent event) {
        //获取view的首地址位置
        int[] v_XY = new int[2];
        v.getLocationOnScreen(v_XY);

        //判断需执行的方向
        if (v_XY[0] < mScreenWidth >> 1) {
            mScreenX = 0;
            mPosition = POSITION_LEFT;
            // mScreenX becomes 0, the base for the next drag, and the popup x is set to minus the
            // raw touch x, a value at or below zero.
            mFirstPop.update((int) -event.getRawX(), mScreenY, -1, -1);
        } else {
            mPosition = POSITION_RIGHT;
            // On the right, the next drag base and the popup x are both the full screen width.
            mScreenX = mScreenWidth;
            mFirstPop.update(mScreenWidth, mScreenY, -1, -1);
        }
        switchFloatImg(mPosition);
    }

    /**
     * 切换悬浮按钮的图片
     */
    @SuppressWarnings("deprecation")
    private void switchFloatImg(String direction) {
        // Both drawables are looked up by name; the left one serves any direction other than
        // right.
        int res = TwUtils.addRInfo("drawable", "eltator_deeplink_left");
        if (direction.equals(POSITION_RIGHT)) {
            res = TwUtils.addRInfo("drawable", "eltator_deeplink_right");
        }
        Resources resources = mActivity.getResources();
        @SuppressLint("UseCompatLoadingForDrawables") Drawable drawable = resources.getDrawable(res);

        mFloatView.setBackground(drawable);
    }

    /**
     * 显示浮标
     */
    public void showLinkFloat() {
        if(!mbShowFloatEnd && null != mFloatView) {
            mFloatView.setVisibility(View.VISIBLE);
            mbFloatShow = true;
        }
    }

    /**
     * 隐藏浮标
     */
    public void hideLinkFloat() {
        // Only the button turns invisible; the popup stays showing, which is why createFloat
        // dismisses it before rebuilding.
        if(null != mFloatView) {
            mFloatView.setVisibility(View.INVISIBLE);
            mbFloatShow = false;
        }
    }

    /**
     * 销毁浮标
     */
    public void destroyLinkFloat() {
        // The flags change only when the popup was showing, but the drag coordinates are zeroed in
        // every case, so the next float's drags start from offset (0, 0).
        if(null != mFirstPop && mFirstPop.isShowing()) {
            mFirstPop.dismiss();
            mbFloatShow = false;
            mbShowFloatEnd = true;
        }

        lastX      = 0;
        lastY      = 0;
        dx      = 0;
        dy      = 0;
        mScreenX = 0;
        mScreenY = 0;
    }
}
