/*
 * Walks the home screen's flows on a fresh activity. It checks the storage request made at start,
 * the picker intent for video, and the pick result turned into an AddAudioActivity start that
 * carries the file path. It also checks that the My Creation button opens that screen.
 */
package com.calsaro.audiovideomixer.audiomixer.Activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;

import com.calsaro.audiovideomixer.audiomixer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivity3Test {

    @Test
    public void homeScreenPicksAVideoForAddAudioAndOpensMyCreation() {
        TestMediaStore store = TestMediaStore.register();
        File clip = new File(Environment.getExternalStorageDirectory(), "DCIM/clip.mp4");
        MainActivity3 home = Robolectric.buildActivity(MainActivity3.class).setup().get();
        ShadowActivity shadowHome = shadowOf(home);
        // Both permissions are asked for at start, read before write.
        assertEquals(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                Arrays.asList(shadowHome.getLastRequestedPermission().requestedPermissions));

        home.findViewById(R.id.btn_select_video).performClick();
        Intent pick = shadowHome.getNextStartedActivityForResult().intent;
        // The picker is a plain ACTION_PICK over external video content.
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, pick.getData());
        // The store's Uri for the clip is returned as if the picker had chosen it.
        shadowHome.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(store.addVideo(clip)));
        Intent addAudio = shadowHome.getNextStartedActivity();
        assertEquals(AddAudioActivity.class.getName(), addAudio.getComponent().getClassName());
        // The extra must be the clip's absolute path, resolved back from that Uri.
        assertEquals(clip.getAbsolutePath(), addAudio.getStringExtra("videofilename"));

        home.findViewById(R.id.btn_my_creation).performClick();
        assertEquals(MyCreation.class.getName(), shadowHome.getNextStartedActivity().getComponent().getClassName());
    }
}
