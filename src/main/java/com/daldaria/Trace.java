/*
 * Logging entry points with an optional tag; the tagless calls pass the tag "Trace" on, but the
 * tagged overloads have empty bodies, so nothing is output.
 */
package com.daldaria;

public class Trace {
    private static final String TAG = "Trace";

    public static void i(String msg) {
        i(TAG, msg);
    }
    public static void d(String msg) {
        d(TAG, msg);
    }
    public static void i(String tag, String msg) {
    }
    public static void d(String tag, String msg) {
    }

    public static void json(String jsonString) {
        json(TAG, jsonString);
    }
    public static void json(String tag,String jsonString) {
    }


}
