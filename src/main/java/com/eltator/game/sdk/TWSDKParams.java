package com.eltator.game.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * The developer's SDK parameters as key/value strings.
 */
public class TWSDKParams {

    private final Map<String, String> params;

    public TWSDKParams(Map<String, String> params) {
        this.params = params == null ? new HashMap<String, String>() : params;
    }

    /**
     * The value of key read as a boolean ("true" in any case), or def when the key is absent.
     */
    public boolean getBoolean(String key, boolean def) {
        String value = params.get(key);
        return value == null ? def : Boolean.parseBoolean(value.trim());
    }
}
