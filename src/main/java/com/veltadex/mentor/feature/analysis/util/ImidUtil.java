/*
 * Returns the imid, which is the device UUID from UUIDUtil; the constructor throws to block
 * instantiation.
 */
package com.veltadex.mentor.feature.analysis.util;

import android.content.Context;

import com.veltadex.mentor.common.util.UUIDUtil;

/**
 * Imid Util
 */
public final class ImidUtil {
    private ImidUtil(){
        throw new IllegalStateException("Utility class");
    }

    public static String getImid(Context context){
        return UUIDUtil.getDeviceUUID(context);
    }
}
