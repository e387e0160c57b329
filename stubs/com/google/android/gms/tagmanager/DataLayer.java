package com.google.android.gms.tagmanager;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Tag Manager's DataLayer: no container fires tags here, so pushed events are
 * dropped.
 */
public class DataLayer {

    public static Map<String, Object> mapOf(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<String, Object>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            map.put(String.valueOf(keysAndValues[i]), keysAndValues[i + 1]);
        }
        return map;
    }

    public void pushEvent(String eventName, Map<String, Object> update) {
    }
}
