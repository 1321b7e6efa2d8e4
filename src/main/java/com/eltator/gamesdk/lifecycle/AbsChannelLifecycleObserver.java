/*
 * Base class for channel observers. It answers onSelf with true so the lifecycle proxy dispatches
 * to it, runs the default init action straight away, and gives empty bodies to the channel
 * callbacks it overrides, so a subclass overrides only the events it needs.
 */
package com.eltator.gamesdk.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.support.annotation.Keep;

import com.eltator.gamesdk.internal.annotation.UnSafe;
import com.eltator.gamesdk.model.bo.Intention;

/**
 * @description 该类作为所有的渠道注册生命周期方法的基类。具体的实现请参考 	{@link FrameworkLifecycleObserver}
 */
@Keep
public abstract class AbsChannelLifecycleObserver implements FrameworkLifecycleObserver {

	@Override
	public boolean onSelf() {
		return true;
	}

	/**
	 * A subclass that overrides this takes over the default init and must call defAction itself if
	 * init should still run.
	 */
	@Override
	public void onInterceptInit(Activity activity, Runnable defAction) {
		if (defAction != null)
			defAction.run();
	}

	@Override
	public void attachBaseContext(Context context) {

	}

	@Override
	public void onApp(Application app) {

	}

	@Override
	public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

	}

	@Override
	@UnSafe
	public void onRegister(Intention intention) {

	}

	@Override
	public void onLogin(Intention intention) {

	}

	@Override
	public void onCheckout(Intention intention) {

	}

	@Override
	public void onPurchase(Intention intention) {

	}

    @Override
    public void onIntent(Intention intention) {

    }
}
