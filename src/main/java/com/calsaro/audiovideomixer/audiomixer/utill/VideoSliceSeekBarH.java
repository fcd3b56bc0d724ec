/*
 * Maps slice values to pixel positions along a track that is inset at each end by the padding plus
 * one thumb radius. Touches pick the nearer thumb on ACTION_DOWN and move it on each ACTION_MOVE,
 * and only that drag path enforces the minimum gap. The programmatic setters clamp only to 0..max.
 * Each change redraws and calls the listener with both values. onDraw paints the track, the
 * selected range, the two thumbs and, while it is shown, the playing-position line.
 */
package com.calsaro.audiovideomixer.audiomixer.utill;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal bar with two thumbs that choose a slice of 0..max. The user drags either thumb;
 * the thumbs stay within 0..max and at least the min diff apart, and every move, by a drag or
 * by a setter, tells the SeekBarChangeListener. While a clip plays, a status mark shows the
 * playing position and dragging is blocked.
 */
public class VideoSliceSeekBarH extends View {

    public interface SeekBarChangeListener {
        void SeekBarValueChanged(int leftThumb, int rightThumb);
    }

    public static final int SELECT_THUMB_NONE = 0;
    public static final int SELECT_THUMB_LEFT = 1;
    public static final int SELECT_THUMB_RIGHT = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The thumb radius in pixels is 10 dp, for example 20 px at density 2. It also insets both
     * ends of the track.
     */
    private final float thumbRadius;
    private SeekBarChangeListener listener;
    /**
     * Together with rightProgress, these defaults give a full 0..100 slice before setMaxValue is
     * called.
     */
    private int maxValue = 100;
    private int progressMinDiff;
    private int leftProgress;
    private int rightProgress = 100;
    private int selectedThumb = SELECT_THUMB_NONE;
    private boolean sliceBlocked;
    private boolean videoStatusDisplayed;
    private int videoProgress;

    public VideoSliceSeekBarH(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbRadius = 10 * getResources().getDisplayMetrics().density;
    }

    public void setSeekBarChangeListener(SeekBarChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Existing thumb values are not re-clamped to the new max.
     */
    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        invalidate();
    }

    /**
     * Only drags apply this gap; setLeftProgress and setRightProgress do not enforce it. Nothing
     * is drawn from it, so no redraw is needed.
     */
    public void setProgressMinDiff(int progressMinDiff) {
        this.progressMinDiff = progressMinDiff;
    }

    public void setLeftProgress(int progress) {
        leftProgress = clamp(progress, 0, maxValue);
        changed();
    }

    public void setRightProgress(int progress) {
        rightProgress = clamp(progress, 0, maxValue);
        changed();
    }

    public int getLeftProgress() {
        return leftProgress;
    }

    public int getRightProgress() {
        return rightProgress;
    }

    /** SELECT_THUMB_LEFT or SELECT_THUMB_RIGHT while that thumb is dragged, else SELECT_THUMB_NONE. */
    public int getSelectedThumb() {
        return selectedThumb;
    }

    /** Shows the status mark at position and blocks dragging until setSliceBlocked(false). */
    public void videoPlayingProgress(int position) {
        videoProgress = position;
        videoStatusDisplayed = true;
        sliceBlocked = true;
        invalidate();
    }

    public void removeVideoStatusThumb() {
        videoStatusDisplayed = false;
        invalidate();
    }

    public void setSliceBlocked(boolean blocked) {
        sliceBlocked = blocked;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on ACTION_DOWN means the view does not take the gesture, so the later
        // events of that gesture are not sent here.
        if (sliceBlocked) {
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The nearer thumb takes the touch; of two thumbs on one spot, the side touched.
                float leftX = toX(leftProgress);
                float rightX = toX(rightProgress);
                // Example: with thumbs at x=100 and x=300, a touch at 150 gives 50 < 150, so the
                // left thumb is chosen. With both thumbs at 200, a touch at 190 is left of them
                // and takes the left thumb. A touch at 210 gives 10 < -10, which is false, so it
                // takes the right thumb.
                selectedThumb = x < leftX || x - leftX < rightX - x ? SELECT_THUMB_LEFT : SELECT_THUMB_RIGHT;
                moveSelectedThumb(x);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveSelectedThumb(x);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                selectedThumb = SELECT_THUMB_NONE;
                invalidate();
                return true;
            default:
                return true;
        }
    }

    private void moveSelectedThumb(float x) {
        // This converts pixels to a value. With no padding, a 10 px radius and a 220 px width,
        // startX is 10 and span is 200, so x=110 with a max of 4000 gives 100*4000/200 = 2000.
        int value = Math.round((x - startX()) * maxValue / span());
        if (selectedThumb == SELECT_THUMB_LEFT) {
            // The left thumb stays at least progressMinDiff below the right one. If that bound
            // falls below 0, the clamp returns 0.
            leftProgress = clamp(value, 0, rightProgress - progressMinDiff);
        } else if (selectedThumb == SELECT_THUMB_RIGHT) {
            rightProgress = clamp(value, leftProgress + progressMinDiff, maxValue);
        } else {
            // A move with no thumb chosen changes nothing and sends no callback.
            return;
        }
        changed();
    }

    /**
     * This is called on every set, even when the value is unchanged, so the listener may see
     * repeated values.
     */
    private void changed() {
        invalidate();
        if (listener != null) {
            listener.SeekBarValueChanged(leftProgress, rightProgress);
        }
    }

    private static int clamp(int value, int low, int high) {
        return Math.max(low, Math.min(value, high));
    }

    private float startX() {
        return getPaddingLeft() + thumbRadius;
    }

    private float span() {
        // The span is at least 1, so the division in moveSelectedThumb stays finite before layout,
        // while the width is still 0.
        return Math.max(1, getWidth() - getPaddingRight() - thumbRadius - startX());
    }

    private float toX(int value) {
        // A max of 0 or less puts every value at the track start instead of dividing by it.
        return maxValue <= 0 ? startX() : startX() + span() * value / maxValue;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        float leftX = toX(leftProgress);
        float rightX = toX(rightProgress);

        paint.setStrokeWidth(thumbRadius / 2);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(startX(), centerY, startX() + span(), centerY, paint);
        paint.setColor(Color.rgb(0x15, 0x65, 0xC0));
        canvas.drawLine(leftX, centerY, rightX, centerY, paint);

        paint.setColor(selectedThumb == SELECT_THUMB_LEFT ? Color.rgb(0xEF, 0x6C, 0x00) : Color.DKGRAY);
        canvas.drawCircle(leftX, centerY, thumbRadius, paint);
        paint.setColor(selectedThumb == SELECT_THUMB_RIGHT ? Color.rgb(0xEF, 0x6C, 0x00) : Color.DKGRAY);
        canvas.drawCircle(rightX, centerY, thumbRadius, paint);

        if (videoStatusDisplayed) {
            float statusX = toX(videoProgress);
            paint.setColor(Color.RED);
            canvas.drawLine(statusX, 0, statusX, getHeight(), paint);
        }
    }
}
