/*
 * Exposes the app's custom push-message permission string as a compile-time constant.
 */
package com.evtetec.carstransporteruser;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.evtetec.carstransporteruser.permission.JPUSH_MESSAGE";
    }
}
