/*
 * Reports whether the PLVProxyCacheProvider class can be resolved at run time, returning false
 * instead of failing when it is absent.
 */
package com.easefun.polyvsdk.util;

import com.pelrinex.video.cache.PLVProxyCacheProvider;

public class PLVReflectionUtil {

    public static boolean isPlvProxyCacheAvailable() {
        return runAndCheck(new Runnable() {
            @Override
            public void run() {
                Class<PLVProxyCacheProvider> providerClass = PLVProxyCacheProvider.class;
            }
        });
    }

    /**
     * Catches Throwable rather than Exception because a missing class surfaces as
     * NoClassDefFoundError, which is an Error.
     */
    private static boolean runAndCheck(Runnable runnable) {
        try {
            runnable.run();
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
