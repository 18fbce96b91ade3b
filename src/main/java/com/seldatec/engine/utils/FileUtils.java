/*
 * Turns backslashes into slashes and drops one leading slash, so \data\map.xml becomes
 * data/map.xml.
 */
package com.seldatec.engine.utils;

public class FileUtils {
    public static String getAndroidFriendlyPath(String value) {
        value = value.replace('\\', '/');

        if (value.startsWith("/")) {
            value = value.substring(1);
        }
        return value;
    }
}
