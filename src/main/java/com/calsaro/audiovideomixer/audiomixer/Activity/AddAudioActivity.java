/*
 * Plays a video named by the "videofilename" extra and a song chosen in ShowMusicListActivity,
 * lets the user trim each with a slice seek bar, and joins the trimmed video with the song through
 * an ffmpeg argument list. The video plays in the VideoView and the song in mediaPlayer. A Handler
 * observer for each polls every 50 ms, moves the bar's progress thumb and pauses once playback
 * reaches the right thumb. The slice edges go into two VideoPlayerState objects, which
 * AddAudioTask reads on a background thread to build the command. The song is read from
 * ShowMusicListActivity's static path, name, length and musicList fields on restart, resume and
 * play clicks, so that activity must set them before it returns. After the command call returns,
 * the output is scanned into the media store, posted as a notification and opened in
 * ShareActivity.
 */
package com.calsaro.audiovideomixer.audiomixer.Activity;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.MimeTypeMap;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.common.videomakingeightmb.videomakingcallingclass;
import com.edmodo.cropper.CropImageView;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.calsaro.audiovideomixer.audiomixer.R;
import com.calsaro.audiovideomixer.audiomixer.model.VideoPlayerState;
import com.calsaro.audiovideomixer.audiomixer.utill.FileUtils;
import com.calsaro.audiovideomixer.audiomixer.utill.VideoSliceSeekBarH;

import java.io.File;
import java.io.IOException;

public class AddAudioActivity extends Activity {

    /**
     * Set in onCreate and read by FindByID, initVideoView and AddAudioTask. Being static, it is
     * shared by every instance and holds the value from the most recent onCreate.
     */
    public static String path = null;

    View videoControlBtn;
    CropImageView cropView;
    VideoView videoView;
    ImageView musicControlBtn, close;
    VideoSliceSeekBarH videoSliceSeekBar, musicSliceSeekBar;
    TextView textViewLeft, textViewRight, tv_filename, add_music, musicLeft, musicRight, music_filename;
    CheckBox withaudio;
    /**
     * mediaPlayer plays the chosen song and is reset and prepared again whenever the song path is
     * reloaded. previewPlayer is created here and released either in onPause, if it is playing, or
     * in onDestroy.
     */
    MediaPlayer mediaPlayer = new MediaPlayer(), previewPlayer = new MediaPlayer();
    RelativeLayout addMusic;
    LinearLayout music_frame;
    ImageView music_play;
    boolean isaudio, isplay;
    String outputfile, outPutPath;
    /**
     * Read from the file's metadata in initVideoView, before any playback starts.
     */
    int oVWidth, oVHeight; // original video height and width
    /**
     * Both strings are formatted by getTimeForTrackFormat and are overwritten by whichever seek
     * bar moved last. The ffmpeg arguments come from the VideoPlayerState objects instead.
     */
    String startTime = "00";
    String endTime;
    /**
     * Taken from the rotation metadata on API levels above JELLY_BEAN and 0 otherwise.
     * AddAudioTask branches on the values 90 and 270.
     */
    int rotationDegree;
    /**
     * Copied from the static ShowMusicListActivity.path when this activity is constructed, so it
     * may already be non-null before the picker is opened, or may be null.
     */
    String songPath = ShowMusicListActivity.path;
    int tempLeft;
    int tempTop;
    int tempRight;
    int tempBottom;
    int leftTopX;
    int leftTopY;
    int rightTopX;
    int rightTopY;
    int leftBottomX;
    int leftBottomY;
    int rightBottomX;
    int rightBottomY;
    /**
     * Each state holds a slice start and stop in milliseconds plus the position saved in onPause.
     * videoPlayerState also carries the file name, and its getDuration supplies the ffmpeg -t
     * value.
     */
    private VideoPlayerState musicPlayerState = new VideoPlayerState();
    /**
     * Each observer is a Handler created while the activity is constructed on the main thread, so
     * its messages and delayed runnables run on that thread and may touch views.
     */
    private MusicStateObserver musicStateObserver = new MusicStateObserver();
    private VideoPlayerState videoPlayerState = new VideoPlayerState();
    private VideoStateObserver videoStateObserver = new VideoStateObserver();
    int screenWidth;
    private final String TAG = AddAudioActivity.class.getSimpleName();

    private InterstitialAd interstitialAd;
    /**
     * Attached to the create button in FindByID.
     */
    View.OnClickListener onclickCreate = new CreateVideoClickListener();
    private boolean isRunning = false;
    /**
     * Used as both the notification id and the PendingIntent request code. A later result
     * therefore replaces the earlier notification, and FLAG_CANCEL_CURRENT replaces its intent.
     */
    private static final int MY_NOTIFICATION_ID = 1;
    private NotificationManager notificationManager;

    /**
     * The spinner cannot be cancelled by the user, so it stays up until AddAudioTask's
     * onPostExecute calls cancelProgressDialog.
     */
    private void showProgressDialog() {
        mProgressDialog = new ProgressDialog(AddAudioActivity.this);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setMessage("Adding Audio ...");
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    /**
     * The null check makes a second call do nothing. Clearing the field also lets onDestroy skip a
     * dialog already closed here.
     */
    private void cancelProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.cancel();
            mProgressDialog = null;
        }
    }

    /**
     * Non-null only between showProgressDialog and cancelProgressDialog.
     */
    ProgressDialog mProgressDialog;


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    protected void onResume() {
        // Restores the positions saved in onPause. Unless onRestart has just started it, the song
        // is then reloaded from ShowMusicListActivity.path because the picker may have changed it.
        videoView.seekTo(videoPlayerState.getCurrentTime());
        mediaPlayer.seekTo(musicPlayerState.getCurrentTime());
        if (songPath != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.reset();

            songPath = ShowMusicListActivity.path;
            try {
                mediaPlayer.setDataSource(songPath);
                mediaPlayer.prepare();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        super.onResume();
    }

    /**
     * Runs when the user comes back, typically from ShowMusicListActivity after
     * AddMusicClickListener opened it. It reloads the picked song, toggles its playback and shows
     * the music frame once per pick.
     */
    @Override
    protected void onRestart() {
        super.onRestart();

        // These are the same view ids FindByID reads.
        musicLeft = findViewById(R.id.tv_left);
        musicRight = findViewById(R.id.tv_right);
        musicSliceSeekBar = findViewById(R.id.seek_bar_music);
        music_filename = findViewById(R.id.tv_musicfilename);
        addMusic = findViewById(R.id.add_music);
        music_frame = findViewById(R.id.ll_music_frame);
        close = findViewById(R.id.iv_close);
        musicControlBtn = findViewById(R.id.iv_play);
        musicControlBtn.setBackgroundResource(R.drawable.ic_sb_play_circle);

        if (previewPlayer != null && previewPlayer.isPlaying()){
            previewPlayer.stop();
        } else {
            if (songPath != null) {
                if (previewPlayer != null && previewPlayer.isPlaying()) {
                    previewPlayer.reset();
                    songPath = ShowMusicListActivity.path;
                    Log.e("playing", "yes");
                    try {
                        previewPlayer.setDataSource(songPath);
                        previewPlayer.prepare();
                        previewPlayer.setVolume(0, 0);
                        Log.e("in", "yaaaa");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }


        // If the song is still playing, the icon is set to play and performMusicClick below pauses
        // it. Otherwise the song is reloaded from ShowMusicListActivity.path, the icon is set to
        // pause and performMusicClick starts it. Either way the icon matches the state after the
        // toggle.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {

            Log.e(" mp.isPlaying()", mediaPlayer.isPlaying() + "-");

            musicControlBtn.setBackgroundResource(R.drawable.ic_sb_play_circle);

        } else {
            mediaPlayer.reset();
            songPath = ShowMusicListActivity.path;

            if (songPath != null) {
                try {
                    mediaPlayer.setDataSource(songPath);
                    mediaPlayer.prepare();
                    mediaPlayer.setVolume(2, 2);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            musicControlBtn.setBackgroundResource(R.drawable.ic_pause);
        }

        performMusicClick();

        Log.e("onrestart", "yes");
        // The close button gets its listener only here, not in FindByID.
        close.setOnClickListener(new CloseMusicClickListener());
        // The flag is cleared after use, so the frame switch, the name label and the play listener
        // are applied once for each pick made in the list.
        if (ShowMusicListActivity.musicList == true) {
            addMusic.setVisibility(View.GONE);
            music_frame.setVisibility(View.VISIBLE);
            ShowMusicListActivity.musicList = false;
            music_filename.setText(ShowMusicListActivity.name);
            // ShowMusicListActivity.length must be a decimal string of milliseconds; otherwise
            // parseInt throws. It shows as the music bar's labels do, so 185000 gives "03:05".
            int length = Integer.parseInt(ShowMusicListActivity.length);
            musicRight.setText(getTimeForTrackFormat(length, true));
            musicControlBtn.setOnClickListener(new MusicControlClickListener());
        }
    }

    /**
     * setContentView must run before any findViewById. initVideoView must run before the
     * completion listener is set, because it assigns videoView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The extra must be a non-null file path, since FindByID and initVideoView use it
        // directly.
        path = getIntent().getStringExtra("videofilename");

        setContentView(R.layout.activity_videocrop);

        loadInterstitialAd();

        ImageView ivBack = findViewById(R.id.iv_back);

        ivBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The container is sized to a square as wide as the screen. For example, a width of 1080
        // makes it 1080 by 1080.
        FrameLayout rl = findViewById(R.id.rl_container);
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) rl.getLayoutParams();
        screenWidth = FileUtils.getScreenWidth();
        param.width = screenWidth;
        param.height = screenWidth;
        rl.setLayoutParams(param);

        FindByID();
        initVideoView();

        videoView.setOnCompletionListener(new VideoCompletionListener());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * The returned state is handed back by getLastNonConfigurationInstance in FindByID after a
     * configuration change, so the slice survives a rotation.
     */
    @Override
    public Object onRetainNonConfigurationInstance() {
        return videoPlayerState;
    }

    /**
     * Positions are read so onResume can seek back to them. The song is paused, not released, as
     * onRestart and onResume use the player again; the preview player is released and nulled
     * only if it was playing at this point.
     */
    @Override
    protected void onPause() {
        super.onPause();
        videoPlayerState.setCurrentTime(videoView.getCurrentPosition());
        musicPlayerState.setCurrentTime(mediaPlayer.getCurrentPosition());
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        if (previewPlayer != null && previewPlayer.isPlaying()) {
            previewPlayer.release();
            previewPlayer = null;
        }

        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.cancel();
        }
        // mediaPlayer is nulled here, which is why MusicStateObserver checks it for null before
        // each use.
        mediaPlayer.release();
        mediaPlayer = null;
        if (previewPlayer != null) {
            previewPlayer.release();
        }
    }

    /**
     * Binds the views, shows the video's file name and restores or starts videoPlayerState.
     */
    private void FindByID() {
        textViewLeft = findViewById(R.id.left_pointer);
        textViewRight = findViewById(R.id.right_pointer);
        videoSliceSeekBar = findViewById(R.id.seek_bar);
        tv_filename = findViewById(R.id.tv_filename);
        add_music = findViewById(R.id.iv_add_music);
        musicLeft = findViewById(R.id.tv_left);
        musicRight = findViewById(R.id.tv_right);
        musicSliceSeekBar = findViewById(R.id.seek_bar_music);
        music_filename = findViewById(R.id.tv_musicfilename);
        addMusic = findViewById(R.id.add_music);
        music_frame = findViewById(R.id.ll_music_frame);
        close = findViewById(R.id.iv_close);
        music_play = findViewById(R.id.iv_play);

        add_music.setOnClickListener(new AddMusicClickListener());

        // The name is the text after the last '/'. For example, "/sdcard/Movies/clip.mp4" gives
        // "/clip.mp4" and then "clip.mp4". If there is no '/', lastIndexOf returns -1 and
        // substring(-1) throws, so path must contain one.
        int index = path.lastIndexOf("/");
        String fileName = path.substring(index);
        Log.e("path is", path + "");
        fileName = fileName.replaceAll("/", "");
        tv_filename.setText(fileName);

        videoControlBtn = findViewById(R.id.buttonply);
        videoControlBtn.setOnClickListener(new VideoPlayClickListener());
        // Non-null only when onRetainNonConfigurationInstance ran for a previous instance. In that
        // case the saved slice replaces a fresh state.
        final Object data = getLastNonConfigurationInstance();
        if (data == null) {
            videoPlayerState.setFilename(path);

        } else {
            // if there is retainable data - just restore it
            videoPlayerState = (VideoPlayerState) data;
        }

        ImageView createButton = findViewById(R.id.btn_createvideo);
        createButton.setOnClickListener(onclickCreate);
    }

    /**
     * The icon is chosen from the state before the toggle: a playing video gets the play icon
     * because performVideoViewClick is about to pause it.
     */
    class VideoPlayClickListener implements OnClickListener {
        public void onClick(View v) {
            if (videoView != null && videoView.isPlaying()) {
                videoControlBtn.setBackgroundResource(R.drawable.ic_sb_play_circle);
            } else {
                videoControlBtn.setBackgroundResource(R.drawable.ic_pause);
            }

            performVideoViewClick();
        }
    }

    /**
     * Opens the song picker. The interstitial is shown one second later if loaded, and returning
     * here goes through onRestart.
     */
    class AddMusicClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            startActivity(new Intent(AddAudioActivity.this, ShowMusicListActivity.class));
            showAdWithDelay();
        }

    }

    /**
     * Points the VideoView at path, reads size and rotation from the file and installs the
     * prepared listeners for both players.
     */
    private void initVideoView() {
        videoView = findViewById(R.id.videoview);
        videoView.setVideoPath(path);

        endTime = getTimeForTrackFormat(videoView.getDuration(), true);

        MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
        metaRetriever.setDataSource(path);

        // extractMetadata returns null when a key is missing, and Integer.valueOf then throws. The
        // file must therefore carry width, height and, on newer APIs, rotation metadata.
        oVWidth = Integer.valueOf(metaRetriever.extractMetadata(
                MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
        oVHeight = Integer.valueOf(metaRetriever.extractMetadata(
                MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));

        // The rotation key exists from API 17, which is the first level above JELLY_BEAN.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            rotationDegree = Integer.valueOf(metaRetriever.extractMetadata(
                    MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
        } else {
            rotationDegree = 0;
        }
        try {
            metaRetriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Both players' seek bars are configured only inside these callbacks, once each source is
        // prepared.
        videoView.setOnPreparedListener(new VideoPreparedListener());
        mediaPlayer.setOnPreparedListener(new MusicPreparedListener());
    }

    /**
     * Each time the song is prepared, the music bar is reset to span the whole song, from 0 to its
     * duration in milliseconds. Any earlier slice is therefore discarded.
     */
    class MusicPreparedListener implements OnPreparedListener {

        @Override
        public void onPrepared(MediaPlayer mp) {

            Log.e("mp", "yes");

            musicSliceSeekBar.setSeekBarChangeListener(new MusicSeekBarChangeListener());
            endTime = getTimeForTrackFormat(mp.getDuration(), true);
            musicSliceSeekBar.setMaxValue(mp.getDuration());
            musicSliceSeekBar.setLeftProgress(0);
            musicSliceSeekBar.setRightProgress(mp.getDuration());
            musicSliceSeekBar.setProgressMinDiff(0);
            // Playback is moved to 100 ms, the same position MusicStateObserver returns to when a
            // slice ends.
            mediaPlayer.seekTo(100);
        }

        class MusicSeekBarChangeListener implements VideoSliceSeekBarH.SeekBarChangeListener {

            @Override
            public void SeekBarValueChanged(int leftThumb, int rightThumb) {
                // Playback follows the left edge only while the left thumb is being dragged. Moving
                // the other thumb just updates the labels and state.
                if (musicSliceSeekBar.getSelectedThumb() == VideoSliceSeekBarH.SELECT_THUMB_LEFT) {
                    mediaPlayer.seekTo(musicSliceSeekBar.getLeftProgress());
                }

                musicLeft.setText(getTimeForTrackFormat(leftThumb, true));
                musicRight.setText(getTimeForTrackFormat(rightThumb, true));

                startTime = getTimeForTrackFormat(leftThumb, true);
                musicPlayerState.setStart(leftThumb);

                endTime = getTimeForTrackFormat(rightThumb, true);
                musicPlayerState.setStop(rightThumb);
            }
        }

    }

    /**
     * Sets the video bar's range to the clip duration in milliseconds and attaches a listener that
     * feeds videoPlayerState.
     */
    class VideoPreparedListener implements OnPreparedListener {

        @Override
        public void onPrepared(MediaPlayer mp) {

            Log.e("videoview", "yes");

            videoSliceSeekBar.setSeekBarChangeListener(new VideoSeekBarChangeListener());
            endTime = getTimeForTrackFormat(mp.getDuration(), true);
            videoSliceSeekBar.setMaxValue(mp.getDuration());
            // A slice kept in videoPlayerState (after a rotation, or when the video is prepared
            // again) is shown again; a new one spans the whole clip.
            int stop = videoPlayerState.getStop() > 0 ? videoPlayerState.getStop() : mp.getDuration();
            videoSliceSeekBar.setLeftProgress(videoPlayerState.getStart());
            videoSliceSeekBar.setRightProgress(stop);
            videoSliceSeekBar.setProgressMinDiff(0);
            // Playback is moved to 100 ms, the same position VideoStateObserver returns to at the
            // slice end.
            videoView.seekTo(100);
        }

        /**
         * While the left thumb is dragged, the video follows it. Both edges are written to
         * videoPlayerState in milliseconds for AddAudioTask.
         */
        class VideoSeekBarChangeListener implements VideoSliceSeekBarH.SeekBarChangeListener {

            @Override
            public void SeekBarValueChanged(int leftThumb, int rightThumb) {
                if (videoSliceSeekBar.getSelectedThumb() == VideoSliceSeekBarH.SELECT_THUMB_LEFT) {
                    videoView.seekTo(videoSliceSeekBar.getLeftProgress());
                }

                textViewLeft.setText(getTimeForTrackFormat(leftThumb, true));
                textViewRight.setText(getTimeForTrackFormat(rightThumb, true));

                startTime = getTimeForTrackFormat(leftThumb, true);
                videoPlayerState.setStart(leftThumb);

                endTime = getTimeForTrackFormat(rightThumb, true);
                videoPlayerState.setStop(rightThumb);
            }
        }

    }

    /**
     * Covers a video that reaches its natural end before the observer sees the right thumb.
     * Playback is paused and the icon is reset to play.
     */
    class VideoCompletionListener implements OnCompletionListener {

        @Override
        public void onCompletion(MediaPlayer mp) {
            videoView.pause();

            videoControlBtn.setBackgroundResource(R.drawable.ic_sb_play_circle);
        }
    }

    /**
     * Toggles the song, reloading it first when needed. The icon is set before performMusicClick
     * so it shows the state after the toggle.
     */
    class MusicControlClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {

            if (mediaPlayer != null && mediaPlayer.isPlaying()) {

                Log.e(" mp.isPlaying()", mediaPlayer.isPlaying() + "-");
                musicControlBtn.setBackgroundResource(R.drawable.ic_sb_play_circle);
            } else {
                // The song is re-prepared from ShowMusicListActivity.path only when the list has
                // picked another one since; otherwise a paused song resumes in its chosen slice.
                if (songPath == null || !songPath.equals(ShowMusicListActivity.path)) {
                    mediaPlayer.reset();
                    songPath = ShowMusicListActivity.path;

                    try {
                        mediaPlayer.setDataSource(songPath);
                        mediaPlayer.prepare();
                        mediaPlayer.setVolume(2, 2);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                musicControlBtn.setBackgroundResource(R.drawable.ic_pause);
            }

            performMusicClick();
        }
    }

    class CloseMusicClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            // Stops the song and forgets it, so creating a video asks for a song again.
            mediaPlayer.stop();
            songPath = null;

            addMusic.setVisibility(View.VISIBLE);
            music_frame.setVisibility(View.GONE);
        }

    }

    /**
     * Polls the video position while it plays. startVideoProgressObserving sends a message,
     * handleMessage moves the progress thumb and, while playback is before the right thumb, posts
     * observerWork 50 ms later, which starts the next round.
     */
    private class VideoStateObserver extends Handler {
        /**
         * Starts current work after 0 milliseconds
         */
        private void startVideoProgressObserving() {
            if (!alreadyStarted) {
                alreadyStarted = true;
                sendEmptyMessage(0);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            // Clearing the flag lets the next observerWork call send a new message. While a
            // message is pending, the flag blocks a second polling chain.
            alreadyStarted = false;
            videoSliceSeekBar.videoPlayingProgress(videoView.getCurrentPosition());
            // For example, with the right thumb at 30000 ms, polling continues until the position
            // reaches 30000. The else branch then pauses the video and rewinds it to 100 ms.
            if (videoView.isPlaying() && videoView.getCurrentPosition() < videoSliceSeekBar.getRightProgress()) {
                postDelayed(observerWork, 50);

            } else {
                // If playback already stopped, through a pause or completion, only the thumb
                // cleanup below runs.
                if (videoView.isPlaying()) {
                    videoView.pause();
                    videoControlBtn.setBackgroundResource(R.drawable.ic_sb_play_circle);
                    videoView.seekTo(100);
                }

                videoSliceSeekBar.setSliceBlocked(false);
                videoSliceSeekBar.removeVideoStatusThumb();
            }
        }

        private boolean alreadyStarted = false;

        private Runnable observerWork = new VideoProgressRunnable();

        class VideoProgressRunnable implements Runnable {
            public void run() {
                startVideoProgressObserving();
            }
        }
    }


    /**
     * Pausing clears the progress thumb. Playing always restarts at the left thumb rather than at
     * the paused position, and then starts polling.
     */
    private void performVideoViewClick() {
        if (videoView.isPlaying()) {
            videoView.pause();
            videoSliceSeekBar.setSliceBlocked(false);
            videoSliceSeekBar.removeVideoStatusThumb();
        } else {
            // Seeking before start makes every play begin at the slice's left edge.
            videoView.seekTo(videoSliceSeekBar.getLeftProgress());
            videoView.start();

            videoSliceSeekBar.videoPlayingProgress(videoSliceSeekBar.getLeftProgress());
            videoStateObserver.startVideoProgressObserving();
        }
    }

    /**
     * Unlike the video, the song resumes from its current position. The progress thumb is first
     * drawn at the left edge, and the observer moves it to the real position on its first message.
     */
    private void performMusicClick() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            musicSliceSeekBar.setSliceBlocked(false);
            musicSliceSeekBar.removeVideoStatusThumb();
        } else {
            isplay = true;
            mediaPlayer.start();
            mediaPlayer.seekTo(mediaPlayer.getCurrentPosition());
            musicSliceSeekBar.videoPlayingProgress(musicSliceSeekBar.getLeftProgress());
            musicStateObserver.startVideoProgressObserving();

        }
    }

    /**
     * Shows the spinner, runs the ffmpeg argument list off the main thread and then publishes and
     * opens the result. It reads the activity's slice state and songPath, so these must not change
     * while it runs.
     */
    public class AddAudioTask extends AsyncTask<Void, Void, Boolean> {
        private String outputformat;

        String inputFileName;

        @Override
        protected void onPreExecute() {
            showProgressDialog();
            isRunning = true;
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            if (rotationDegree == 90) {
                leftTopX = tempTop;
                rightTopX = tempTop;
                rightTopY = tempRight;
                leftBottomX = tempBottom;
                leftBottomY = tempLeft;
                rightBottomX = tempBottom;
                rightBottomY = tempRight;

                int orientedLeftX = leftBottomX;
                int orientedLeftY = leftTopX;
                int orientedRightX = rightTopY - orientedLeftY;
                int orientedRightY = oVHeight - (orientedRightX + orientedLeftY);
                leftTopY = orientedRightY;

            } else if (rotationDegree == 270) {
                leftTopX = tempTop;
                leftTopY = tempLeft;
                rightTopX = tempTop;
                rightTopY = tempRight;
                leftBottomX = tempBottom;
                leftBottomY = tempLeft;
                rightBottomX = tempBottom;
                rightBottomY = tempRight;

                int orientedLeftX = leftBottomX - leftTopX; //leftbottomX - lefttopX

                int orientedLeftY = rightTopY;

                int orientedRightX = oVWidth - (orientedLeftX + leftTopX);

                int orientedRightY = leftTopY;

                leftTopX = orientedRightX;

                leftTopY = orientedRightY;

            } else {
                leftTopX = tempLeft;
                leftTopY = tempTop;
                rightTopX = tempRight;
                rightTopY = tempTop;
                leftBottomX = tempLeft;
                leftBottomY = tempBottom;
                rightBottomX = tempRight;
                rightBottomY = tempBottom;
            }


            // Milliseconds are cut to whole seconds by integer division. For example, a start of
            // 12500 ms gives "12" and a duration of 9999 ms gives "9".
            String videoStart = String.valueOf(videoPlayerState.getStart() / 1000);
            String videoDuration = String.valueOf(videoPlayerState.getDuration() / 1000);
            String musicStart = String.valueOf(musicPlayerState.getStart() / 1000);
            inputFileName = path;

            // The output name swaps a known video extension for ".mkv" before
            // FileUtils.getTargetFileName builds it. For example, "/a/clip.MOV" becomes
            // "/a/clip.mkv". The regex is case-insensitive and replaces every occurrence in the
            // path, while the contains checks test only the two spellings listed.
            String targetName;
            if (inputFileName.contains(".3gp") || inputFileName.contains(".3GP")) {
                targetName = FileUtils.getTargetFileName(inputFileName.replaceAll("(?i)\\.3gp", ".mkv"));
            } else if (inputFileName.contains(".flv") || inputFileName.contains(".FLv")) {
                targetName = FileUtils.getTargetFileName(inputFileName.replaceAll("(?i)\\.flv", ".mkv"));
            } else if (inputFileName.contains(".mov") || inputFileName.contains(".MOV")) {
                targetName = FileUtils.getTargetFileName(inputFileName.replaceAll("(?i)\\.mov", ".mkv"));
            } else if (inputFileName.contains(".wmv") || inputFileName.contains(".WMV")) {
                targetName = FileUtils.getTargetFileName(inputFileName.replaceAll("(?i)\\.wmv", ".mkv"));
            } else {
                if (inputFileName.contains(".mp4") || inputFileName.contains(".MP4")) {
                    targetName = FileUtils.getTargetFileName(inputFileName.replaceAll("(?i)\\.mp4", ".mkv"));
                } else {
                    targetName = FileUtils.getTargetFileName(inputFileName);
                }
            }
            outputfile = FileUtils.getTargetFileName(targetName);

            Log.e("async", "yes");
            Log.e("inputfile", inputFileName);
            Log.e("videoStart", videoStart);
            Log.e("videoDuration", videoDuration);
            Log.e("musicStart", musicStart);
            Log.e("outputfile", outputfile);

            // Before the first -i, -ss and -t seek the video to videoStart seconds and cap it at
            // videoDuration seconds. Before the second -i, -ss seeks the song to musicStart
            // seconds. The maps keep only the video's first stream and the song's first stream.
            // Both are stream-copied without re-encoding, and -shortest ends the output with
            // whichever input runs out first.
            videomakingcallingclass.videomakingfunc("ffmpeg", "-y", "-ss", videoStart, "-t", videoDuration, "-i", inputFileName, "-ss", musicStart, "-i", songPath, "-map", "0:0", "-map", "1:0", "-acodec", "copy", "-vcodec", "copy", "-shortest", "-preset", "ultrafast", "-ss", "0", "-t", videoDuration, outputfile);

            return true;
        }

        /**
         * Runs on the main thread after doInBackground returns, so it may close the dialog, post
         * the notification and start an activity.
         */
        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            cancelProgressDialog();
            isRunning = false;

            // The MIME type of the extension after the last '.' is passed to the scanner, and the
            // broadcast asks the media store to index the new file.
            outputformat = outputfile.substring(outputfile.lastIndexOf(".") + 1);

            File file = new File(outputfile);
            MediaScannerConnection.scanFile(AddAudioActivity.this, new String[]{file.getAbsolutePath()}, new String[]{MimeTypeMap.getSingleton().getMimeTypeFromExtension(outputformat)}, null);
            sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(file)));

            // The extras match those in sendNotification, so the share screen opened now and the
            // one opened from the notification receive the same values.
            Intent intent = new Intent(AddAudioActivity.this, ShareActivity.class);
            intent.putExtra("VideoPath", file.getAbsolutePath());
            intent.putExtra("position", 0);
            intent.putExtra("isfrommain", "0");
            sendNotification(file.getAbsolutePath());
            // NEW_TASK together with CLEAR_TOP starts ShareActivity in a new task or clears the
            // activities above an existing instance in the back stack.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            showAdWithDelay();
        }
    }

    /**
     * Starts AddAudioTask only when a song is selected, otherwise it shows a toast.
     */
    class CreateVideoClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {

            // The song is stopped, not paused, and the video paused, so neither keeps playing
            // while the task runs.
            mediaPlayer.stop();
            if (videoView != null && videoView.isPlaying()) {
                videoView.pause();
            }

            Log.e("clicked", "yes");

            // songPath is taken from ShowMusicListActivity.path when the activity is constructed
            // and refreshed on resume. A null value means no song has been chosen yet, or the
            // chosen one was closed.
            if (songPath != null) {
                new AddAudioTask().execute();

            } else {
                Toast.makeText(AddAudioActivity.this, "Please Select Song First .", Toast.LENGTH_SHORT).show();
            }

        }

    }

    /**
     * This is the same polling scheme as VideoStateObserver, driven by mediaPlayer and
     * musicSliceSeekBar.
     */
    private class MusicStateObserver extends Handler {
        /**
         * Starts current work after 0 milliseconds
         */
        private void startVideoProgressObserving() {
            if (!alreadyStarted) {
                alreadyStarted = true;
                sendEmptyMessage(0);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            alreadyStarted = false;
            // onDestroy nulls mediaPlayer, and a delayed observerWork may still run afterwards, so
            // each use here checks it first.
            if (mediaPlayer != null) {
                musicSliceSeekBar.videoPlayingProgress(mediaPlayer.getCurrentPosition());
            }

            if (mediaPlayer != null && mediaPlayer.isPlaying() && mediaPlayer.getCurrentPosition() < musicSliceSeekBar.getRightProgress()) {
                postDelayed(observerWork, 50);
            } else {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    musicControlBtn.setBackgroundResource(R.drawable.ic_sb_play_circle);
                    mediaPlayer.seekTo(100);
                }
                musicSliceSeekBar.setSliceBlocked(false);
                musicSliceSeekBar.removeVideoStatusThumb();
            }
        }

        private boolean alreadyStarted = false;

        private Runnable observerWork = new MusicProgressRunnable();

        class MusicProgressRunnable implements Runnable {
            public void run() {
                startVideoProgressObserving();
            }
        }
    }

    /**
     * Formats a time as minutes:seconds. For example, 75000 ms gives minutes=1 and seconds=15,
     * which formats as "01:15" when padMinutes is set. Minutes are not wrapped at an hour, so
     * 3660000 ms gives "61:00".
     */
    public static String getTimeForTrackFormat(int timeInMillis, boolean padMinutes) {
        // Negative input rounds toward zero. For example, -1 gives minutes 0 and seconds 0, which
        // formats as "00:00". Without padMinutes, 75000 ms gives "1:15".
        final int minutes = timeInMillis / (60 * 1000);

        int seconds = (timeInMillis - minutes * (60 * 1000)) / 1000;
        String displayResult = "";
        displayResult = displayResult + (padMinutes && minutes < 10 ? "0" : "") + minutes + ":";
        if (seconds < 10) {
            displayResult = displayResult + "0" + seconds;
        } else {
            displayResult = displayResult + seconds;
        }

        Log.e("", "Display Result" + displayResult);

        return displayResult;
    }

    /**
     * Posts a notification that opens ShareActivity on the output file. On Android O and later it
     * first creates a channel whose id is TAG, and creating the same channel again on later calls
     * does not fail.
     */
    private void sendNotification(String outputfile) {
        notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(this, ShareActivity.class);
        intent.putExtra("VideoPath", outputfile);
        intent.putExtra("position", 0);
        intent.putExtra("isfrommain", "0");

        // FLAG_CANCEL_CURRENT cancels any pending intent with this request code before making a
        // new one, so the notification always carries the newest path.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, MY_NOTIFICATION_ID, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        Notification.Builder builder = new Notification.Builder(this);
        // Notification channels exist only from API 26, so the channel is created and set on the
        // builder only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(TAG,
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
            builder.setChannelId(TAG);
        }
        notificationManager.notify(MY_NOTIFICATION_ID, builder.setSmallIcon(R.drawable.ic_sb_play_circle)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(outputfile)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build());
    }

    /**
     * Called once from onCreate. The listener only logs events, and the ad is shown later by
     * showAdWithDelay if loading succeeded.
     */
    public void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(AddAudioActivity.this, getResources().getString(R.string.fbintertital1));

// Set listeners for the Interstitial Ad
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
                Log.e(TAG, "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                Log.e(TAG, "Interstitial ad dismissed.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.e(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                Log.d(TAG, "Interstitial ad is loaded and ready to be displayed!");
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                Log.d(TAG, "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Log.d(TAG, "Interstitial ad impression logged!");
            }
        };

        // Loading runs asynchronously, so isAdLoaded in showAdWithDelay stays false until
        // onAdLoaded has fired.
        interstitialAd.loadAd(
                interstitialAd.buildLoadAdConfig()
                        .withAdListener(interstitialAdListener)
                        .build());
    }

    /**
     * Waits 1000 ms on a main-thread Handler, then shows the interstitial only if it has loaded
     * and has not been invalidated. Otherwise it does nothing.
     */
    private void showAdWithDelay() {
        new android.os.Handler().postDelayed(
                new Runnable() {
                    public void run() {
                        // An ad that is not yet loaded is skipped for this call and is not retried
                        // here.
                        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                            if (interstitialAd.isAdInvalidated()) {
                                return;
                            }
                            // Show the ad
                            interstitialAd.show();
                        }
                    }
                },
                1000);
    }

}
