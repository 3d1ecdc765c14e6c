/*
 * Checks YMHandTrack under Robolectric against small frames that are dark except for bright
 * rectangles, by comparing the returned boxes with the painted ones. All tests share the static
 * HandAnalyze singleton through its isInit flag, which a test sets before initTrack so the calls
 * can succeed. The tests expect release to drop that singleton, so release runs after each test to
 * keep one test's state out of the next.
 */
package cn.quavovik.readhand;

import static org.junit.Assert.*;

import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class YMHandTrackTest {

    private final YMHandTrack track = new YMHandTrack();

    /** Luma of a w x h frame: dark, but for the bright boxes given as left, top, right, bottom. */
    private static byte[] frame(int w, int h, int... boxes) {
        // Java zero-fills the array, so dark is 0; each box is painted 200 with right and bottom
        // excluded, so frame(8, 8, 1, 1, 3, 3) lights only the four pixels at x and y 1 to 2.
        byte[] data = new byte[w * h];
        // The box arguments come in fours; a leftover one or two would index past the array.
        for (int i = 0; i < boxes.length; i += 4)
            for (int y = boxes[i + 1]; y < boxes[i + 3]; y++)
                for (int x = boxes[i]; x < boxes[i + 2]; x++)
                    data[y * w + x] = (byte) 200;
        return data;
    }

    private static int[] box(YMHand hand) {
        return new int[] {hand.left, hand.top, hand.right, hand.bottom};
    }

    private void init() {
        track.initTrack(RuntimeEnvironment.getApplication(), YMHandTrack.FACE_0, YMHandTrack.RESIZE_WIDTH_160);
    }

    /** Passes the stand-in's licence check from the test alone, then inits as an app would. */
    private void initBehindCheck() {
        // Without this flag set, init logs code -3 and every call returns null, as
        // initTrackIsRefused expects.
        HandAnalyze.getInstance().isInit = true;
        init();
    }

    @After
    public void release() {
        track.release();
    }

    @Test
    public void initTrackIsRefused() {
        init();
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.equals("init failed-- code = -3")));
        assertFalse(HandAnalyze.getInstance().isInit);
        assertNull(track.getVersion());
        assertNull(track.detectHand(frame(8, 8, 1, 1, 3, 3), 8, 8));
    }

    @Test
    public void getVersion() {
        initBehindCheck();
        assertEquals("readhand-stub-1.0", track.getVersion());
    }

    @Test
    public void detectHandGivesTheLarger() {
        initBehindCheck();
        // The boxes cover 2x2 = 4 and 4x5 = 20 pixels, so the 20-pixel one is expected.
        assertArrayEquals(new int[] {5, 0, 9, 5}, box(track.detectHand(frame(10, 6, 1, 1, 3, 3, 5, 0, 9, 5), 10, 6)));
    }

    @Test
    public void detectHandMultiGivesBothLeftToRight() {
        initBehindCheck();
        // The right box is given first, so a match shows the result is sorted by left, 1 before 5.
        List<YMHand> hands = track.detectHandMulti(frame(10, 6, 5, 0, 9, 5, 1, 1, 3, 3), 10, 6);
        assertEquals(2, hands.size());
        assertArrayEquals(new int[] {1, 1, 3, 3}, box(hands.get(0)));
        assertArrayEquals(new int[] {5, 0, 9, 5}, box(hands.get(1)));
    }

    @Test
    public void trackHand() {
        initBehindCheck();
        assertArrayEquals(new int[] {2, 1, 4, 4}, box(track.trackHand(frame(10, 6, 2, 1, 4, 4), 10, 6)));
    }

    @Test
    public void resetLetsTrackTakeTheLarger() {
        initBehindCheck();
        track.trackHand(frame(10, 6, 1, 1, 3, 3), 10, 6);
        byte[] both = frame(10, 6, 1, 1, 3, 3, 5, 0, 9, 5);
        // Once tracking holds the small box, it keeps it even when a larger box appears; reset
        // clears that hold.
        assertArrayEquals(new int[] {1, 1, 3, 3}, box(track.trackHand(both, 10, 6)));
        track.reset();
        assertArrayEquals(new int[] {5, 0, 9, 5}, box(track.trackHand(both, 10, 6)));
    }

    @Test
    public void setOrientationTurnsTheBox() {
        initBehindCheck();
        track.setOrientation(YMHandTrack.FACE_90);
        // Turned a quarter, the 10x6 frame becomes 6 wide: left 6-2=4, top 1, right 6-0=6, bottom
        // 4.
        assertArrayEquals(new int[] {4, 1, 6, 4}, box(track.detectHand(frame(10, 6, 1, 0, 4, 2), 10, 6)));
    }

    @Test
    public void releaseDropsTheSingleton() {
        initBehindCheck();
        HandAnalyze old = HandAnalyze.getInstance();
        YMHandTrack other = new YMHandTrack();
        other.initTrack(RuntimeEnvironment.getApplication(), YMHandTrack.FACE_0, YMHandTrack.RESIZE_WIDTH_160);
        track.release();
        // Both tracks share the one singleton, so releasing either one empties both.
        assertNull(other.getVersion());
        assertNull(track.getVersion());
        assertNull(track.trackHand(frame(10, 6, 2, 1, 4, 4), 10, 6));
        assertNotSame(old, HandAnalyze.getInstance());
        assertFalse(HandAnalyze.getInstance().isInit);
    }

    @Test
    public void shortFrameIsAnError() {
        initBehindCheck();
        // Ten by six needs 60 bytes; this frame is one short.
        byte[] data = new byte[59];
        assertNull(track.trackHand(data, 10, 6));
        assertNull(track.detectHand(data, 10, 6));
        assertNull(track.detectHandMulti(data, 10, 6));
    }
}
