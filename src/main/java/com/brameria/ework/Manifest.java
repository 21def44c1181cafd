/*
 * Holds the custom push message permission name as a constant.
 */
package com.brameria.ework;

public final class Manifest {

    public static final class permission {

        public static final java.lang.String JPUSH_MESSAGE =
                "com.brameria.ework.permission.JPUSH_MESSAGE";
    }
}
