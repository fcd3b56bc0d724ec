package com.calsaro.audiovideomixer.audiomixer.Activity;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.calsaro.audiovideomixer.audiomixer.R;

/**
 * Lists the songs on the device. Tapping one leaves it in the static fields below, which
 * AddAudioActivity reads when it comes back, and closes the list.
 */
public class ShowMusicListActivity extends Activity {

    /** The chosen song's file path. */
    public static String path = null;
    /** The chosen song's title. */
    public static String name = null;
    /** The chosen song's duration in ms, as a decimal string. */
    public static String length = null;
    /** Set when a song is chosen; AddAudioActivity clears it once it shows the song. */
    public static boolean musicList = false;

    private Cursor songs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_music_list);

        songs = managedQuery(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
                        MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION},
                null, null, MediaStore.Audio.Media.TITLE);

        ListView list = findViewById(R.id.music_list);
        list.setAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_1, songs,
                new String[]{MediaStore.Audio.Media.TITLE}, new int[]{android.R.id.text1}, 0));
        list.setOnItemClickListener(new SongClickListener());
    }

    class SongClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            songs.moveToPosition(position);
            path = songs.getString(songs.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
            name = songs.getString(songs.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
            length = String.valueOf(songs.getLong(songs.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION)));
            musicList = true;
            finish();
        }
    }
}
