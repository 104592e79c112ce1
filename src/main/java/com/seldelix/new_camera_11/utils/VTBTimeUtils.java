package com.seldelix.new_camera_11.utils;

public final class VTBTimeUtils {

    private VTBTimeUtils() {
    }

    /** The current time in milliseconds. */
    public static long currentDateParserLong() {
        // Wall-clock time, so it can jump when the device clock is changed.
        return System.currentTimeMillis();
    }
}
