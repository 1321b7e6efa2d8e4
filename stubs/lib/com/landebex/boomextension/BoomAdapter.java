// Stand-in for the Boom event tracker's com.landebex.boomextension.BoomAdapter (library not
// served here): ties the app's transport and ids together for Boom.init.
package com.landebex.boomextension;

import android.content.Context;

import com.landebex.boom.BoomRequest;

/**
 * The app's transport and the ids Boom sends with each event.
 */
public class BoomAdapter {

    private final BoomRequest request;
    private final SDKParam sdkParam;

    public BoomAdapter(Context context, BoomRequest request, SDKParam sdkParam) {
        this.request = request;
        this.sdkParam = sdkParam;
    }

    public BoomRequest getRequest() {
        return request;
    }

    public SDKParam getSdkParam() {
        return sdkParam;
    }
}
