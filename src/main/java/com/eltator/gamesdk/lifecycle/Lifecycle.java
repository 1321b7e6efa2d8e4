/*
 * Static entry point that adds observers to the proxy's shared list or removes them from it. Each
 * call is synchronized on the Lifecycle class.
 */
package com.eltator.gamesdk.lifecycle;

import android.support.annotation.Keep;

@Keep
public final class Lifecycle {

	@Keep
	public static synchronized void registerObservers(FrameworkLifecycleObserver observers) {
		FrameworkLifecycleProxy.getObservers().add(observers);
	}

	@Keep
	public static synchronized void unregisterObservers(FrameworkLifecycleObserver observers) {
		// List.remove drops only the first matching entry, so an observer registered twice stays
		// in the list once.
		FrameworkLifecycleProxy.getObservers().remove(observers);
	}

	@Keep
	public static synchronized void unregisterObservers() {
		FrameworkLifecycleProxy.getObservers().clear();
	}

}
