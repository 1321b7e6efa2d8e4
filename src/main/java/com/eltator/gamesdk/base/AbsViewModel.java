/*
 * Base view model that holds its view only weakly and offers an empty destroy hook for subclasses.
 */
package com.eltator.gamesdk.base;

import java.lang.ref.WeakReference;

public abstract class AbsViewModel<T> {

    protected final WeakReference<T> view;

    public AbsViewModel(T view) {
        this.view = new WeakReference<>(view);
    }

    protected abstract boolean isActive();

    protected  void onDestroyed(){

    }

}
