/*
 * Loads the native "readhand" library and exposes it through one shared instance. init asks native
 * code to create its detector and records success in isInit, and the track and detect methods are
 * meant to run only after that. release destroys the native object and drops the singleton, so a
 * later getInstance and init start over.
 */
package cn.quavovik.readhand;

import android.content.Context;

import java.util.List;

public class HandAnalyze {

    public boolean isInit = false;

    /**
     * volatile so that the double-checked creation in getInstance hands a fully built object to
     * other threads.
     */
    private static volatile HandAnalyze mInstance;

    static {
        System.loadLibrary("readhand");
    }

    private HandAnalyze() {

    }

    public static HandAnalyze getInstance() {
        if (mInstance == null) {
            // The second null check inside the lock stops two threads that both saw null from
            // building two instances.
            synchronized (HandAnalyze.class) {
                if (mInstance == null) {
                    mInstance = new HandAnalyze();
                }
            }
        }
        return mInstance;
    }

    public boolean init(Context mContext) {
        if (isInit) {
            YMUtil.i("alreadly init ");
        } else {
            // Codes -1, -2 and -3 match ParamsConfig's ERROR, OVERDUE and PACKAGE_NOT_COMPARE;
            // only 0 sets isInit, and any other value leaves it false with no log line.
            int return_code = (int) nativeCreateObject(mContext);

            switch (return_code) {
                case -3:
                    YMUtil.i("init failed-- code = " + return_code);
                    break;
                case -2:
                    YMUtil.i("init failed-- code = " + return_code);
                    break;
                case -1:
                    YMUtil.i("init failed-- code = " + return_code);
                    break;
                case 0:
                    YMUtil.i("init track success-- code = " + return_code);
                    isInit = true;
                    break;
            }
        }
        return isInit;
    }

    /**
     * Drops the singleton, so the next getInstance returns a new instance with isInit false.
     * Clears isInit too, so a wrapper still holding this instance stops at checkInit.
     */
    public void release() {
        nativeDestroyObject();
        isInit = false;
        mInstance = null;
    }

    private native long nativeCreateObject(Context mContext);

    private native void nativeDestroyObject();

    public native void nativeTrackReset();

    public native String nativeGetVersion();

    public native long nativeHandTrack(byte[] data, int width, int height, int resize, int orientation, YMHand hand);

    public native long nativeHandDetect(byte[] data, int width, int height, int resize, int orientation, YMHand hand);

    public native long nativeHandDetect(byte[] data, int width, int height, int resize, int orientation, List<YMHand> returnHandList);

}
