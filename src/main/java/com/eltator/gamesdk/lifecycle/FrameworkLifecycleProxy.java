/*
 * Forwards every lifecycle, account and purchase callback to the observers held in one static
 * list, which Lifecycle fills and empties. Each method walks the list in registration order. It
 * forwards the call only to observers whose onSelf returns true, and it asks again on every
 * dispatch, so an observer can switch itself on or off at runtime. Callers get the proxy through
 * of(), which goes through the Singleton holder, and the private constructor stops other classes
 * from building one.
 */
package com.eltator.gamesdk.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.eltator.gamesdk.internal.Singleton;
import com.eltator.gamesdk.internal.annotation.DoNotKeep;
import com.eltator.gamesdk.model.bo.Intention;

import java.util.ArrayList;
import java.util.List;

@DoNotKeep
public class FrameworkLifecycleProxy implements FrameworkLifecycleObserver {

	/**
	 * This list is static, so every proxy instance and Lifecycle use the same one. It keeps
	 * duplicates, so an observer registered twice gets each call twice. The capacity of 2 is only
	 * an initial size.
	 */
	private static final List<FrameworkLifecycleObserver> observers = new ArrayList<>(2);
	/**
	 * The holder's of() is the factory that builds the proxy. Callers reach it through the static
	 * of() below, never the constructor.
	 */
	private static final Singleton<FrameworkLifecycleObserver> singleton = new Singleton<FrameworkLifecycleObserver>() {
		@Override
		public FrameworkLifecycleObserver of() {
			return new FrameworkLifecycleProxy();
		}
	};

	private FrameworkLifecycleProxy() {

	}

	/**
	 * Returns the observer that the rest of the SDK calls into, as produced by Singleton.create
	 * from the factory above.
	 */
	public static FrameworkLifecycleObserver of() {
		return singleton.create();
	}

	/**
	 * Protected access also opens this to the package, so Lifecycle can change the live list that
	 * the forwarding loops iterate.
	 */
	protected static List<FrameworkLifecycleObserver> getObservers() {
		return observers;
	}

	@Override
	public boolean onSelf() {
		return true;
	}

	@Override
	public void attachBaseContext(Context context) {
		for (FrameworkLifecycleObserver observer : observers) {
			// Observers whose onSelf is false are skipped here, and every forwarding method below
			// applies the same filter.
			if (observer.onSelf()) {
				observer.attachBaseContext(context);
			}
		}
	}

	@Override
	public void onApp(Application app) {
		for (FrameworkLifecycleObserver observer : observers) {
			if (observer.onSelf()) {
				observer.onApp(app);
			}
		}
	}

	@Override
	public void onCreate() {
		for (FrameworkLifecycleObserver observer : observers) {
			if (observer.onSelf()) {
				observer.onCreate();
			}
		}
	}

	@Override
	public void onStart(Activity activity) {
		for (FrameworkLifecycleObserver observer : observers) {
			if (observer.onSelf()) {
				observer.onStart(activity);
			}
		}
	}

	@Override
	public void onResume(Activity activity) {
		for (FrameworkLifecycleObserver observer : observers) {
			if (observer.onSelf()) {
				observer.onResume(activity);
			}
		}
	}

	@Override
	public void onPause(Activity activity) {
		for (FrameworkLifecycleObserver observer : observers) {
			if (observer.onSelf()) {
				observer.onPause(activity);
			}
		}
	}

	@Override
	public void onStop(Activity activity) {
		for (FrameworkLifecycleObserver observer : observers) {
			if (observer.onSelf()) {
				observer.onStop(activity);
			}
		}
	}

	@Override
	public void onDestroy(Activity activity) {
		for (FrameworkLifecycleObserver observer : observers) {
			if (observer.onSelf()) {
				observer.onDestroy(activity);
			}
		}
	}

	@Override
	public void onConfigurationChanged(Activity activity) {
		for (FrameworkLifecycleObserver observer : observers) {
			if (observer.onSelf()) {
				observer.onConfigurationChanged(activity);
			}
		}
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		// data is passed through unchanged, so observers must accept the null that Android can
		// deliver here.
		for (FrameworkLifecycleObserver observer : observers) {
			if (observer.onSelf()) {
				observer.onActivityResult(activity, requestCode, resultCode, data);
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
		for (FrameworkLifecycleObserver observer : observers) {
			if (observer.onSelf()) {
				observer.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
			}
		}
	}

	@Override
	public void onInterceptInit(Activity activity, Runnable defAction) {
		// With no enabled observer, the default init action runs here and must not be null.
		// Otherwise each enabled observer receives it and decides whether to run it.
		boolean enabled = false;
		// OR-ing across the list means one enabled observer is enough. An empty list leaves
		// enabled false, so defAction runs directly.
		for (FrameworkLifecycleObserver observer : observers) {
			enabled |= observer.onSelf();
		}
		if (!enabled) {
			defAction.run();
		} else {
			// Each enabled observer gets the same defAction. For example, two enabled observers
			// that keep the base onInterceptInit each run it, so init runs twice.
			for (FrameworkLifecycleObserver observer : observers) {
				if (observer.onSelf()) {
					observer.onInterceptInit(activity, defAction);
				}
			}
		}
	}

	@Override
	public void onInit(Activity activity) {
		for (FrameworkLifecycleObserver observer : observers) {
			if (observer.onSelf()) {
				observer.onInit(activity);
			}
		}
	}

	@Override
	public void onRequestLogin(Activity activity) {
		for (FrameworkLifecycleObserver observer : observers) {
			if (observer.onSelf()) {
				observer.onRequestLogin(activity);
			}
		}
	}

	@Override
	public void onLogin(Intention intention) {
		for (FrameworkLifecycleObserver observer : observers) {
			if (observer.onSelf()) {
				observer.onLogin(intention);
			}
		}
	}

	@Override
	public void onRegister(Intention intention) {
		for (FrameworkLifecycleObserver observer : observers) {
			if (observer.onSelf()) {
				observer.onRegister(intention);
			}
		}
	}

	@Override
	public void onGameAction(Intention intention) {
		for (FrameworkLifecycleObserver observer : observers) {
			if (observer.onSelf()) {
				observer.onGameAction(intention);
			}
		}
	}

	@Override
	public void onCheckout(Intention intention) {
		for (FrameworkLifecycleObserver observer : observers) {
			if (observer.onSelf()) {
				observer.onCheckout(intention);
			}
		}
	}

	@Override
	public void onRequestPurchase(Activity activity, Intention intention) {
		for (FrameworkLifecycleObserver observer : observers) {
			if (observer.onSelf()) {
				observer.onRequestPurchase(activity, intention);
			}
		}
	}

	@Override
	public void onPurchase(Intention intention) {
		for (FrameworkLifecycleObserver observer : observers) {
			if (observer.onSelf()) {
				observer.onPurchase(intention);
			}
		}
	}

	@Override
	public void onLogout(Activity activity) {
		for (FrameworkLifecycleObserver observer : observers) {
			if (observer.onSelf()) {
				observer.onLogout(activity);
			}
		}
	}

	@Override
	public void onExit(Activity activity) {
		for (FrameworkLifecycleObserver observer : observers) {
			if (observer.onSelf()) {
				observer.onExit(activity);
			}
		}
	}

    @Override
    public void onIntent(Intention intention) {
        // An observer that returns false from onSelf misses this call entirely, and nothing is
        // queued for it to receive later.
        for (FrameworkLifecycleObserver observer : observers) {
            if (observer.onSelf()) {
                observer.onIntent(intention);
            }
        }
    }
}
