/*
 * Starts the home screen's two flows. onCreate asks for storage access when it is needed and wires
 * the two buttons. The video button starts the system picker for a result, and onActivityResult
 * turns the returned Uri into a file path and hands it to AddAudioActivity. The second button
 * opens MyCreation directly.
 */
package com.calsaro.audiovideomixer.audiomixer.Activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.calsaro.audiovideomixer.audiomixer.R;

/**
 * The home screen: picks a video for the Add Audio screen, or opens My Creation.
 */
public class MainActivity3 extends Activity {

    /**
     * These are request codes. onActivityResult acts only on REQUEST_PICK_VIDEO, so the two codes
     * must stay distinct.
     */
    private static final int REQUEST_PICK_VIDEO = 1;
    private static final int REQUEST_STORAGE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main3);

        // Runtime permissions exist only from API 23 (M), so nothing is asked below that. Only the
        // write permission is checked, but read and write are requested together.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE);
        }

        findViewById(R.id.btn_select_video).setOnClickListener(new SelectVideoClickListener());
        findViewById(R.id.btn_my_creation).setOnClickListener(new MyCreationClickListener());
    }

    /** The picked video's file path goes to AddAudioActivity as "videofilename". */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result that carries no Uri, starts nothing.
        if (requestCode == REQUEST_PICK_VIDEO && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Intent intent = new Intent(this, AddAudioActivity.class);
            intent.putExtra("videofilename", MyCreation.getRealPathFromURI(this, data.getData()));
            startActivity(intent);
        }
    }

    /**
     * This is an inner class, not a static one, so it can call the enclosing activity's
     * startActivityForResult.
     */
    class SelectVideoClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            startActivityForResult(new Intent(Intent.ACTION_PICK,
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI), REQUEST_PICK_VIDEO);
        }
    }

    class MyCreationClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            startActivity(new Intent(MainActivity3.this, MyCreation.class));
        }
    }
}
