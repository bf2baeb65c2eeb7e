/*
 * Lazily obtains the device UUID from DeviceUuidFactory and caches it as a string in a static
 * field, so later calls reuse it.
 */
package com.veltadex.mentor.common.util;

import android.content.Context;

import com.veltadex.mentor.feature.analysis.util.DeviceUuidFactory;

import java.util.UUID;

public final class UUIDUtil {

    private static String deviceUuid;

    private UUIDUtil() {
        throw new IllegalStateException("Utility class");
    }

    public static String getDeviceUUID(Context context) {
        // If the factory throws or returns null, the cache stays null. That call returns an empty
        // string, and the next call tries again.
        if (deviceUuid == null) {
            try {
                final UUID mmUuid = new DeviceUuidFactory(context).getDeviceUuid();
                if (mmUuid != null) {
                    deviceUuid = mmUuid.toString();
                }
            } catch (final Exception e) {
                //ignore
            }
        }
        return deviceUuid == null ? "" : deviceUuid;
    }
}
