package com.calsaro.audiovideomixer.audiomixer.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.calsaro.audiovideomixer.audiomixer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MyCreationTest {

    @Test
    public void listsTheMadeVideosNewestFirstAndOpensOne() throws Exception {
        File storage = Environment.getExternalStorageDirectory();
        File folder = new File(storage, "Add Audio To Video");
        File first = new File(folder, "first.mkv");
        File elsewhere = new File(storage, "DCIM/other.mp4");
        File second = new File(folder, "second.mkv");
        folder.mkdirs();
        elsewhere.getParentFile().mkdirs();
        for (File file : new File[]{first, elsewhere, second}) {
            assertTrue(file.createNewFile());
        }
        // Four rows go in but only two cells are expected: other.mp4 lies outside the folder, and
        // deleted.mkv is never created on disk, so the screen is expected to leave both out.
        TestMediaStore store = TestMediaStore.register();
        for (File file : new File[]{first, elsewhere, second, new File(folder, "deleted.mkv")}) {
            store.addVideo(file);
        }

        // MyCreation is built from the intent the home button starts rather than a hand-made one,
        // so the test also covers how the home screen launches it.
        MainActivity3 home = Robolectric.buildActivity(MainActivity3.class).setup().get();
        home.findViewById(R.id.btn_my_creation).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        MyCreation creation = Robolectric.buildActivity(MyCreation.class, intent).setup().get();

        GridView grid = (GridView) creation.findViewById(R.id.listview);
        ListAdapter adapter = grid.getAdapter();
        assertEquals(2, adapter.getCount());
        // second.mkv's row was added after first.mkv's, so it is expected in cell 0.
        File[] newestFirst = {second, first};
        for (int i = 0; i < newestFirst.length; i++) {
            View cell = adapter.getView(i, null, grid);
            assertEquals(newestFirst[i].getName(), ((TextView) cell.findViewById(R.id.tv_name)).getText().toString());
            String loading = MyCreation.imgLoader.getLoadingUriForView((ImageView) cell.findViewById(R.id.iv_thumb));
            assertTrue(loading, loading.startsWith("file://" + newestFirst[i].getAbsolutePath()));
        }

        // Cell 1 holds first.mkv, so the viewer intent must carry that file's absolute path under
        // "VideoPath".
        adapter.getView(1, null, grid).performClick();
        Intent viewer = shadowOf(creation).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals(first.getAbsolutePath(), viewer.getStringExtra("VideoPath"));

        creation.findViewById(R.id.iv_back).performClick();
        assertTrue(creation.isFinishing());
    }
}
