package cn.quavovik.readhand;

import android.util.Log;

/**
 * Writes the library's messages to the Android log at info level, under one tag.
 */
public class YMUtil {

    private static final String TAG = "readhand";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
