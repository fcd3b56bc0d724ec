/*
 * Checks the trimming seek bar's two thumbs on a 220 px wide bar with values 0..200, where a touch
 * at x gives value x − 10. Setters clamp to the range, and a touch picks a thumb and drags it. The
 * thumbs keep the minimum gap, and the listener gets each (left, right) pair. While a playing
 * position is set, touches move nothing until slicing is unblocked.
 */
package com.calsaro.audiovideomixer.audiomixer.utill;

import static com.calsaro.audiovideomixer.audiomixer.utill.VideoSliceSeekBarH.SELECT_THUMB_LEFT;
import static com.calsaro.audiovideomixer.audiomixer.utill.VideoSliceSeekBarH.SELECT_THUMB_NONE;
import static com.calsaro.audiovideomixer.audiomixer.utill.VideoSliceSeekBarH.SELECT_THUMB_RIGHT;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VideoSliceSeekBarHTest {
    private VideoSliceSeekBarH bar;
    /**
     * The last (left, right) pair the change listener reported, checked with assertArrayEquals.
     */
    private int[] told;

    @Before
    public void setUp() {
        bar = new VideoSliceSeekBarH(RuntimeEnvironment.getApplication(), null);
        // The thumbs' radius is 10 px at this density, so values 0..200 lie at x = 10..210.
        bar.layout(0, 0, 220, 40);
        bar.setMaxValue(200);
        bar.setLeftProgress(0);
        bar.setRightProgress(200);
        bar.setSeekBarChangeListener((left, right) -> told = new int[]{left, right});
    }

    private void touch(int action, float x) {
        // y = 20 is the vertical middle of the 40 px high bar.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 20, 0));
    }

    @Test
    public void thumbsStayWithinBoundsAndTheMinDiffApart() {
        // 500 is above the maximum, so the right thumb is held at 200 and the listener still
        // reports {0, 200}.
        bar.setRightProgress(500);
        assertEquals(200, bar.getRightProgress());
        assertArrayEquals(new int[]{0, 200}, told);

        bar.setProgressMinDiff(50);
        touch(MotionEvent.ACTION_DOWN, 40);
        assertEquals(SELECT_THUMB_LEFT, bar.getSelectedThumb());
        // The left thumb jumps to the touch: x = 40 gives 40 − 10 = 30.
        assertEquals(30, bar.getLeftProgress());
        touch(MotionEvent.ACTION_MOVE, 300);
        // x = 300 would give 290, but with a gap of 50 the left thumb may go no higher than 200 −
        // 50 = 150.
        assertEquals(150, bar.getLeftProgress());
        touch(MotionEvent.ACTION_MOVE, -50);
        assertEquals(0, bar.getLeftProgress());
        touch(MotionEvent.ACTION_UP, -50);
        assertEquals(SELECT_THUMB_NONE, bar.getSelectedThumb());

        // A touch at x = 180 is expected to take the right thumb, at x = 210, rather than the left
        // one at x = 10.
        touch(MotionEvent.ACTION_DOWN, 180);
        assertEquals(SELECT_THUMB_RIGHT, bar.getSelectedThumb());
        touch(MotionEvent.ACTION_MOVE, 30);
        // x = 30 would give 20, but the right thumb must stay 50 above the left thumb at 0, so it
        // stops at 50.
        assertArrayEquals(new int[]{0, 50}, told);
    }

    @Test
    public void ofTwoThumbsOnOneSpotTheSideTouchedTakesTheTouch() {
        bar.setLeftProgress(100);
        bar.setRightProgress(100);
        touch(MotionEvent.ACTION_DOWN, 100);
        assertEquals(SELECT_THUMB_LEFT, bar.getSelectedThumb());
        touch(MotionEvent.ACTION_UP, 100);
        // The touch at x = 100 moved the left thumb to 90, so it is put back to 100 before the
        // second touch.
        bar.setLeftProgress(100);
        touch(MotionEvent.ACTION_DOWN, 120);
        assertEquals(SELECT_THUMB_RIGHT, bar.getSelectedThumb());
        // x = 120 gives 120 − 10 = 110.
        assertEquals(110, bar.getRightProgress());
    }

    @Test
    public void draggingIsBlockedWhileTheClipPlays() {
        // After this call the bar ignores touches until setSliceBlocked(false), so the touch at x
        // = 60 leaves the left thumb at 0.
        bar.videoPlayingProgress(50);
        touch(MotionEvent.ACTION_DOWN, 60);
        assertEquals(SELECT_THUMB_NONE, bar.getSelectedThumb());
        assertEquals(0, bar.getLeftProgress());

        bar.setSliceBlocked(false);
        touch(MotionEvent.ACTION_DOWN, 60);
        assertEquals(SELECT_THUMB_LEFT, bar.getSelectedThumb());
        assertEquals(50, bar.getLeftProgress());
    }
}
