/*
 * Drives the Add Audio screen end to end under Robolectric, reaching it through the home screen's
 * pick flow as the app does. open registers a clip's metadata and duration, picks the clip, starts
 * the screen with the resulting intent and performs the VideoView's prepare step. chooseSong goes
 * through the song list and back. The four tests cover trimming and playback, keeping the slice
 * over a rotation, song playback and replacement, and making the output file. The output is
 * checked with the external ffprobe tool, so that tool must be on the PATH.
 */
package com.calsaro.audiovideomixer.audiomixer.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.VideoView;

import com.calsaro.audiovideomixer.audiomixer.R;
import com.calsaro.audiovideomixer.audiomixer.utill.FileUtils;
import com.calsaro.audiovideomixer.audiomixer.utill.VideoSliceSeekBarH;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AddAudioActivityTest {
    private final File storage = Environment.getExternalStorageDirectory();
    private TestMediaStore store;

    @Before
    public void setUp() {
        // The store is registered fresh for every test, and the Uris it hands back feed the pick
        // results below.
        store = TestMediaStore.register();
        // A call in the wrong state (seekTo on a player with no song yet) gives an error event, as on a device.
        ShadowMediaPlayer.setCreateListener((player, shadow) ->
                shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        // The song choice lives in static fields, which outlive a test in the same JVM. Without
        // this reset, a song from an earlier test would look freshly chosen.
        ShowMusicListActivity.path = null;
        ShowMusicListActivity.name = null;
        ShowMusicListActivity.length = null;
        ShowMusicListActivity.musicList = false;
    }

    /** Picks the clip on the home screen and opens the Add Audio screen, its video prepared. */
    private ActivityController<AddAudioActivity> open(File clip, int durationMs) throws Exception {
        String path = clip.getAbsolutePath();
        // These are the values a MediaMetadataRetriever returns for this path during the test.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "160");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "120");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
        // Gives the shadow player a duration of durationMs for this path, so a player prepared on
        // it reports that duration.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(durationMs, 0));

        MainActivity3 home = Robolectric.buildActivity(MainActivity3.class).setup().get();
        home.findViewById(R.id.btn_select_video).performClick();
        ShadowActivity shadowHome = shadowOf(home);
        Intent pick = shadowHome.getNextStartedActivityForResult().intent;
        // The result carries the Uri the store made for the clip, as the system picker would.
        shadowHome.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(store.addVideo(clip)));
        ActivityController<AddAudioActivity> controller =
                Robolectric.buildActivity(AddAudioActivity.class, shadowHome.getNextStartedActivity()).setup();
        // Clears the home screen's record of started activities, so later lookups start empty.
        shadowHome.clearNextStartedActivities();
        prepareVideo(controller.get(), path);
        return controller;
    }

    /** The device's part: the VideoView tells its prepared listener. */
    private static void prepareVideo(AddAudioActivity activity, String path) throws Exception {
        // A separate player prepared on the same path is passed to the listener, so the listener
        // sees the duration registered in open.
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(path);
        player.prepare();
        shadowOf(activity.videoView).getOnPreparedListener().onPrepared(player);
    }

    private static void drag(View view, float fromX, float toX) {
        long now = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        // All three events share one timestamp and there is a single MOVE, so the thumb jumps
        // straight to toX. The y value is the view's vertical middle.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, toX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, toX, y, 0));
    }

    private static int background(View view) {
        // Returns the resource id the background drawable was loaded from, so it can be compared
        // with R.drawable ids.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /** Chooses the song at position in ShowMusicListActivity, started from the Add Audio screen. */
    private static void chooseSong(ActivityController<AddAudioActivity> controller, int position) {
        AddAudioActivity activity = controller.get();
        activity.add_music.performClick();
        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowMusicListActivity.class.getName(), list.getComponent().getClassName());
        // Stops the screen as a real trip to another activity would, before the list runs.
        controller.pause().stop();
        ShowMusicListActivity songs = Robolectric.buildActivity(ShowMusicListActivity.class, list).setup().get();
        ListView listView = (ListView) songs.findViewById(R.id.music_list);
        // A null view is enough here, because the list's click listener reads the row from its
        // cursor by position.
        listView.performItemClick(null, position, listView.getItemIdAtPosition(position));
        assertTrue(songs.isFinishing());
        // The return restarts and resumes the screen, which is when the screen reads the chosen
        // song.
        controller.restart().resume();
    }

    @Test
    public void opensPlaysAndTrimsTheVideo() throws Exception {
        AddAudioActivity activity = open(new File(storage, "DCIM/clip.mp4"), 4000).get();

        assertEquals("clip.mp4", activity.tv_filename.getText().toString());
        View preview = activity.findViewById(R.id.rl_container);
        // The preview is a square as wide as the screen.
        assertEquals(FileUtils.getScreenWidth(), preview.getLayoutParams().width);
        assertEquals(FileUtils.getScreenWidth(), preview.getLayoutParams().height);
        assertEquals("00:00", activity.textViewLeft.getText().toString());
        // 4000 ms shows as 00:04.
        assertEquals("00:04", activity.textViewRight.getText().toString());

        VideoSliceSeekBarH bar = activity.videoSliceSeekBar;
        assertTrue(bar.getWidth() > 0);
        // Starting at the left padding lands nearest the left thumb at 0, so that thumb is dragged
        // to about the middle of 0..4000.
        drag(bar, bar.getPaddingLeft(), bar.getWidth() / 2f);
        int left = bar.getLeftProgress();
        // The value is near 2000, with slack for the inset from the padding and the thumb radius.
        assertTrue(left > 1000 && left < 3000);
        // Moving the left thumb seeks the video to that value.
        assertEquals(left, activity.videoView.getCurrentPosition());
        assertEquals(AddAudioActivity.getTimeForTrackFormat(left, true), activity.textViewLeft.getText().toString());

        activity.videoControlBtn.performClick();
        assertTrue(activity.videoView.isPlaying());
        assertEquals(left, activity.videoView.getCurrentPosition());
        assertEquals(R.drawable.ic_pause, background(activity.videoControlBtn));
        // Playback reaches the right thumb.
        activity.videoView.seekTo(bar.getRightProgress());
        // 100 ms of main-looper time runs the posted work. After it, playback must have stopped at
        // the right thumb and the play icon must be back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(activity.videoView.isPlaying());
        assertEquals(R.drawable.ic_sb_play_circle, background(activity.videoControlBtn));

        activity.findViewById(R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theSliceSurvivesARotation() throws Exception {
        File clip = new File(storage, "DCIM/clip.mp4");
        ActivityController<AddAudioActivity> controller = open(clip, 4000);
        controller.get().videoSliceSeekBar.setLeftProgress(1000);
        controller.get().videoSliceSeekBar.setRightProgress(3000);

        // recreate rebuilds the activity as a configuration change does, so the new VideoView must
        // be prepared again.
        AddAudioActivity rotated = controller.recreate().get();
        prepareVideo(rotated, clip.getAbsolutePath());
        assertEquals(1000, rotated.videoSliceSeekBar.getLeftProgress());
        assertEquals(3000, rotated.videoSliceSeekBar.getRightProgress());
        // The right thumb at 3000 ms shows as 00:03.
        assertEquals("00:03", rotated.textViewRight.getText().toString());
    }

    @Test
    public void choosesPlaysPausesClosesAndSwapsTheSong() throws Exception {
        File first = new File(storage, "Music/first.mp3");
        File second = new File(storage, "Music/second.mp3");
        store.addSong(first, "First", 185000);
        store.addSong(second, "Second", 6000);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(first.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(185000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(second.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(6000, 0));
        ActivityController<AddAudioActivity> controller = open(new File(storage, "DCIM/clip.mp4"), 4000);
        AddAudioActivity activity = controller.get();

        // Position 0 is "First", because the list is sorted by title.
        chooseSong(controller, 0);
        assertEquals(View.VISIBLE, activity.music_frame.getVisibility());
        assertEquals(View.GONE, activity.addMusic.getVisibility());
        assertEquals("First", activity.music_filename.getText().toString());
        // 185000 ms is 185 s, which is 3 min 5 s, shown as 03:05.
        assertEquals("03:05", activity.musicRight.getText().toString());
        assertTrue(activity.mediaPlayer.isPlaying());

        activity.musicControlBtn.performClick();
        assertFalse(activity.mediaPlayer.isPlaying());
        activity.musicControlBtn.performClick();
        assertTrue(activity.mediaPlayer.isPlaying());

        // Leaving the screen while the song plays, and coming back.
        controller.pause().stop().restart().resume();
        assertTrue(activity.mediaPlayer.isPlaying());

        activity.close.performClick();
        assertFalse(activity.mediaPlayer.isPlaying());
        assertEquals(View.VISIBLE, activity.addMusic.getVisibility());
        assertEquals(View.GONE, activity.music_frame.getVisibility());

        // The second choice must replace the first song's path.
        chooseSong(controller, 1);
        assertEquals("Second", activity.music_filename.getText().toString());
        assertEquals(second.getAbsolutePath(), activity.songPath);
        assertTrue(activity.mediaPlayer.isPlaying());
    }

    @Test
    public void createsTheVideoWithTheSongAndOpensTheShareScreen() throws Exception {
        // These are real files, because the output is read by ffprobe.
        File clip = TestMediaStore.makeClip(new File(storage, "DCIM/clip.mp4"), 4);
        File song = TestMediaStore.makeSong(new File(storage, "Music/song.mp3"), 6);
        store.addSong(song, "Song", 6000);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(6000, 0));
        ActivityController<AddAudioActivity> controller = open(clip, 4000);
        AddAudioActivity activity = controller.get();
        View create = activity.findViewById(R.id.btn_createvideo);

        create.performClick();
        // Create without a song only shows this toast.
        assertEquals("Please Select Song First .", ShadowToast.getTextOfLatestToast());

        chooseSong(controller, 0);
        activity.videoSliceSeekBar.setLeftProgress(1000);
        activity.videoSliceSeekBar.setRightProgress(3000);
        File folder = new File(storage, FileUtils.APP_FOLDER);
        Intent share = null;
        // The same input is used twice. The second output gets the _1 suffix from
        // FileUtils.getTargetFileName, since the first file already exists.
        for (String name : new String[]{"clip.mkv", "clip_1.mkv"}) {
            create.performClick();
            // A dialog shows while the file is made and is gone once the share screen has been
            // started.
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            share = awaitStartedActivity(activity);
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
            File made = new File(folder, name);
            assertEquals(made.getAbsolutePath(), share.getStringExtra("VideoPath"));
            // Expects one video stream, one audio stream and a length of 2 s, which is the 3000 -
            // 1000 ms slice.
            assertEquals("video,audio,2", probe(made));
            // The new file was handed to the media scanner.
            assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(made.getAbsolutePath()));
            NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
            // Notification id 1, whose tap intent carries the same VideoPath.
            Notification notification = shadowOf(notifications).getNotification(1);
            assertNotNull(notification);
            assertEquals(made.getAbsolutePath(),
                    shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("VideoPath"));
        }
        // The Share screen, opened as Create opens it, plays the result.
        ShareActivity shareScreen = Robolectric.buildActivity(ShareActivity.class, share).setup().get();
        VideoView result = (VideoView) shareScreen.findViewById(R.id.videoView);
        assertEquals(new File(folder, "clip_1.mkv").getAbsolutePath(), shadowOf(result).getVideoPath());
        assertTrue(result.isPlaying());
    }

    private static Intent awaitStartedActivity(Activity activity) throws InterruptedException {
        // Runs up to 300 rounds of idling plus a 100 ms real sleep, about 30 s in all, so work
        // done off the main thread can finish and post its result.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null) {
                return started;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("nothing was started");
    }

    /** The file's stream types and its duration in whole seconds, as ffprobe reads them. */
    private static String probe(File file) throws Exception {
        Process process = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries",
                "stream=codec_type:format=duration", "-of", "csv=p=0", file.getAbsolutePath()).start();
        // The code takes lines[0] and lines[1] as the two stream codec types and lines[2] as the
        // format duration in seconds; for example, 2.005 rounds to 2.
        String[] lines = new String(TestMediaStore.readAll(process), "UTF-8").trim().split("\\s+");
        process.waitFor();
        return String.join(",", lines[0], lines[1], String.valueOf(Math.round(Double.parseDouble(lines[2]))));
    }
}
