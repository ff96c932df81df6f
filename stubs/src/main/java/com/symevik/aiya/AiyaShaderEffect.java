// Stand-in for the AiYa effects SDK's native bridge AiyaShaderEffect (renamed AiyaEffects SDK, native code, needs a
// licence; not served): keeps the parameters set on each filter object; renders nothing.
package com.symevik.aiya;

import java.util.HashMap;
import java.util.Map;

public class AiyaShaderEffect {
    private static final Map<Long, Map<String, Float>> PARAMS = new HashMap<>();
    private static long nextObjId = 1;

    /** A new filter object of the given type; its id is what nSet takes. */
    public static synchronized long nCreate(int type) {
        PARAMS.put(nextObjId, new HashMap<>());
        return nextObjId++;
    }

    public static synchronized void nSet(long objId, String key, float value) {
        Map<String, Float> p = PARAMS.get(objId);
        if (p != null) p.put(key, value);
    }

    public static synchronized void nDestroy(long objId) {
        PARAMS.remove(objId);
    }
}
