/*
 * Gives callers hand tracking and detection on top of the shared HandAnalyze. initTrack stores the
 * resize width and orientation and initializes the native detector. After that, each frame call
 * checks isInit, passes the frame and the stored settings to a native method, and returns the
 * object that method filled. Every YMHandTrack gets the same singleton, so release on one of them
 * ends detection for all that share it.
 */
package cn.quavovik.readhand;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class YMHandTrack {
    public static final int RESIZE_WIDTH_160 = 160;
    public static final int RESIZE_WIDTH_240 = 240;
    public static final int RESIZE_WIDTH_320 = 320;
    public static final int RESIZE_WIDTH_480 = 480;
    public static final int RESIZE_WIDTH_640 = 640;
    public static final int RESIZE_WIDTH_1080 = 1080;
    public static final int RESIZE_WIDTH_1920 = 1920;
    public static final int RESIZE_WIDTH_2560 = 2560;

    /**
     * 0、90、180、270代表的是调整方向的角度
     */
    public static final int FACE_0 = 0;
    public static final int FACE_90 = 90;
    public static final int FACE_180 = 180;
    public static final int FACE_270 = 270;

    // 传给检测器的缩放宽度
    private int resize;
    // 图像旋转角度
    private int orientation;

    /**
     * Holds the shared singleton; it is null until initTrack and again after release.
     */
    private HandAnalyze handAnalyze;

    /**
     * The new angle takes effect on the next track or detect call, because each call reads the
     * current field; no native reset is done.
     */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    /**
     * 初始化
     *
     * @param mContext    context
     * @param orientation 旋转角度 0 90 180 270度
     * @param resize      缩放宽度
     */
    public void initTrack(Context mContext, int orientation, int resize) {
        this.orientation = orientation;
        this.resize = resize;

        if (handAnalyze == null) {
            handAnalyze = HandAnalyze.getInstance();
        }

        // The init result is ignored; if it fails, isInit stays false and every later call stops
        // at checkInit and returns null.
        handAnalyze.init(mContext);

    }

    /**
     * 单一手势
     *
     * @param data         数据
     * @param width        宽
     * @param height       高
     * @return 手
     */
    public YMHand trackHand(byte[] data, int width, int height) {
        if (!checkInit())
            return null;
        YMHand hand = new YMHand();
        // The native call fills hand in place; only ParamsConfig.ERROR (-1) yields null, so any
        // other code still returns the hand as filled.
        long code = handAnalyze.nativeHandTrack(data, width, height, resize, orientation, hand);
        if (code == ParamsConfig.ERROR) {
            hand = null;
        }
        return hand;
    }

    /**
     * 单一手势
     *
     * @param data         数据
     * @param width        宽
     * @param height       高
     * @return 手
     */
    public YMHand detectHand(byte[] data, int width, int height) {
        if (!checkInit())
            return null;
        YMHand hand = new YMHand();
        long code = handAnalyze.nativeHandDetect(data, width, height, resize, orientation, hand);
        if (code == ParamsConfig.ERROR) {
            hand = null;
        }
        return hand;
    }

    /**
     * 多手势
     *
     * @param data         数据
     * @param width        宽
     * @param height       高
     * @return 手
     */
    public List<YMHand> detectHandMulti(byte[] data, int width, int height) {
        if (!checkInit())
            return null;
        List<YMHand> hands = new ArrayList<>();
        // Calls the List overload, which adds the hands it finds to hands; null comes back only
        // for code -1.
        long code = handAnalyze.nativeHandDetect(data, width, height, resize, orientation, hands);
        if (code == ParamsConfig.ERROR) {
            hands = null;
        }
        return hands;
    }

    /**
     * 手势中断时，调用该方法进行重置
     */
    public void reset() {
        if (checkInit()) {
            handAnalyze.nativeTrackReset();
        }
    }

    /**
     * 获取版本号
     */
    public String getVersion() {
        if (!checkInit())
            return null;
        return handAnalyze.nativeGetVersion();
    }

    private boolean checkInit() {
        // This is also false after release on any wrapper, since HandAnalyze.release clears isInit
        // on the shared object.
        if (handAnalyze == null || !handAnalyze.isInit) {
            YMUtil.i("检测器未启动，请检查并重新启动");
            return false;
        }
        return true;
    }

    public void release() {
        if (handAnalyze != null) {
            handAnalyze.release();
            handAnalyze = null;
        }
    }
}
