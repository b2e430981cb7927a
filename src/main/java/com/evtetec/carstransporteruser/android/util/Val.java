/*
 * Base URL that HttpUtils_2 prefixes to every request path.
 */
package com.evtetec.carstransporteruser.android.util;

public class Val {
    public static final String WEB_SITE = "http://10.0.2.2:8088/myWeb";
}
