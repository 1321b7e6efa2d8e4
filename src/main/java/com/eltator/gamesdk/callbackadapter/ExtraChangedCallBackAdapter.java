package com.eltator.gamesdk.callbackadapter;

import android.os.Bundle;

/**
 * A plugin's receiver for the game's extraChanged calls.
 */
public abstract class ExtraChangedCallBackAdapter {

    public void onExtraChanged(int type, String extra, Bundle bundle) {
    }
}
