/*
 * Checks the Share screen: it plays the given video, and each share button opens a chooser around
 * an ACTION_SEND of that file. A rating prompt appears after a delay. The positive button saves
 * "isRate" in preferences and opens the app's store page, so later screens skip the prompt. The
 * negative button only sets the static Globals.isRate, which stops the prompt for the rest of the
 * run without saving anything. Home and Back both lead to MainActivity3.
 */
package com.calsaro.audiovideomixer.audiomixer.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.VideoView;

import com.calsaro.audiovideomixer.audiomixer.Globalclass.Globals;
import com.calsaro.audiovideomixer.audiomixer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {
    /**
     * The file itself is never created; the screen only receives this path as the "VideoPath"
     * extra.
     */
    private final String videoPath =
            new File(Environment.getExternalStorageDirectory(), "Add Audio To Video/clip.mkv").getAbsolutePath();

    @Before
    public void setUp() {
        // Globals.isRate is static and the Later test leaves it true, so it is cleared here to
        // make each test start with the prompt enabled.
        Globals.isRate = false;
    }

    /** Opens the Share screen as Create does, and lets the rating prompt's delay pass. */
    private ShareActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class);
        intent.putExtra("VideoPath", videoPath);
        intent.putExtra("position", 0);
        intent.putExtra("isfrommain", "0");
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        // Moving the main looper's clock ahead 1.5 s lets the prompt's delayed post run before a
        // test looks for the dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        return share;
    }

    @Test
    public void playsSharesGoesHomeAndAsksForARatingOnce() {
        ShareActivity share = open();
        VideoView videoView = (VideoView) share.findViewById(R.id.videoView);
        assertEquals(videoPath, shadowOf(videoView).getVideoPath());
        assertTrue(videoView.isPlaying());

        int[] buttons = {R.id.iv_whatsandroid, R.id.iv_facebook, R.id.iv_Insta, R.id.iv_Share_More};
        // Matched to buttons by index; the last one, More, is expected to name no package, which
        // leaves the choice of app to the chooser.
        String[] packages = {"com.whatsapp", "com.facebook.katana", "com.instagram.android", null};
        for (int i = 0; i < buttons.length; i++) {
            share.findViewById(buttons[i]).performClick();
            Intent chooser = shadowOf(share).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("video/*", send.getType());
            assertEquals(packages[i], send.getPackage());
            assertEquals(Uri.fromFile(new File(videoPath)), send.getParcelableExtra(Intent.EXTRA_STREAM));
        }

        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog delivers its button click through the main looper, so the looper is idled
        // before the preference and the started activity are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Globals.getPrefBoolean(share, "isRate"));
        Intent store = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().endsWith("id=com.calsaro.audiovideomixer.audiomixer"));

        share.findViewById(R.id.txtHome).performClick();
        assertEquals(MainActivity3.class.getName(), shadowOf(share).getNextStartedActivity().getComponent().getClassName());
        assertTrue(share.isFinishing());

        // Rated, so a later Share screen, also after a restart of the app, does not ask again.
        ShareActivity again = open();
        // The same dialog object is still the latest one, which shows that the second screen never
        // built a new prompt.
        assertSame(prompt, ShadowAlertDialog.getLatestAlertDialog());
        again.onBackPressed();
        assertEquals(MainActivity3.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void laterSkipsThePromptForThisRunOnly() {
        open();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Globals.isRate);
        assertFalse(Globals.getPrefBoolean(RuntimeEnvironment.getApplication(), "isRate"));
        open();
        // Globals.isRate is still true from the negative button, so no new dialog appears even
        // though the preference was never saved.
        assertSame(prompt, ShadowAlertDialog.getLatestAlertDialog());
    }
}
