package com.lorronia.texttranslator.advance.util;

import android.app.ActivityManager;
import android.content.Context;

public class MemoryInfo {

    /**
     * Memory the system reports as available, in MB (availMem / 1048576, rounded down).
     */
    public static long getFreeMemory(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo.availMem / 1048576L;
    }
}
