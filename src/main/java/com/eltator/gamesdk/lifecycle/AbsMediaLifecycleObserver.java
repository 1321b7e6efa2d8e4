/*
 * Base class for media observers, built like the channel base. It is enabled through onSelf,
 * passes init straight through, and gives empty bodies to the login, purchase, logout, exit,
 * game-action and intent callbacks it overrides.
 */
package com.eltator.gamesdk.lifecycle;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Keep;

import com.eltator.gamesdk.internal.annotation.UnSafe;
import com.eltator.gamesdk.model.bo.Intention;

@Keep
public abstract class AbsMediaLifecycleObserver implements FrameworkLifecycleObserver {

	@Override
	public boolean onSelf() {
		return true;
	}

	@Override
	public void attachBaseContext(Context context) {

	}

	/**
	 * A null defAction is skipped rather than run.
	 */
	@Override
	public void onInterceptInit(Activity activity, Runnable defAction) {
		if (defAction != null)
			defAction.run();
	}

	@UnSafe
	@Override
	public void onRegister(Intention intention) {
	}

	@Override
	public void onRequestLogin(Activity activity) {

	}

	@Override
	public void onGameAction(Intention intention) {

	}

	@Override
	public void onRequestPurchase(Activity activity, Intention intention) {

	}

	@Override
	public void onLogout(Activity activity) {

	}

	@Override
	public void onExit(Activity activity) {

	}

    @Override
    public void onIntent(Intention intention) {

    }
}
