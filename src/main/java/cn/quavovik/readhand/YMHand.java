package cn.quavovik.readhand;

/**
 * A hand found in a frame, filled by the native code. Its box in the frame: right and bottom are
 * one past the last pixel, as in android.graphics.Rect.
 */
public class YMHand {
    public int left;
    public int top;
    public int right;
    public int bottom;
}
