/*
 * Lists the videos in the device media store whose file path contains the app folder name, newest
 * first, and shows them in a grid through MyvideoAdapter. onCreate builds the static mp3_arraylist
 * by querying MediaStore, turning each row's content Uri back into a file path with
 * getRealPathFromURI, and keeping only files that still exist on disk. The list and adapter are
 * static, so Refersh_list can remove an entry and refresh the grid from outside the activity, but
 * only after onCreate has set adapter. callVideo sends the chosen entry's path to a viewer through
 * an ACTION_VIEW intent. A banner ad and the shared ImageLoader are also set up at creation.
 */
package com.calsaro.audiovideomixer.audiomixer.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.calsaro.audiovideomixer.audiomixer.R;
import com.calsaro.audiovideomixer.audiomixer.adapter.MyvideoAdapter;
import com.calsaro.audiovideomixer.audiomixer.model.MyVideo;
import com.calsaro.audiovideomixer.audiomixer.utill.FileUtils;

import java.io.File;
import java.util.ArrayList;

public class MyCreation extends Activity {

	/**
	 * Shared static list whose indices match grid positions, so callVideo and Refersh_list both
	 * take a grid position as an index here.
	 */
	public static ArrayList<MyVideo> mp3_arraylist = new ArrayList<MyVideo>();
	/**
	 * Comes from managedQuery, so the activity handles this cursor's lifecycle rather than this
	 * class closing it.
	 */
	public static Cursor ecursor;
	File folder;
	ImageView back;
	public static MyvideoAdapter adapter;
	GridView listview;
	private AdView adView1;
	public static boolean List_Ref = false;
	public static ImageLoader imgLoader;
	public int pos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_creation);

		adView1 = new AdView(this, getResources().getString(R.string.fb_banner2),
				AdSize.BANNER_HEIGHT_50);
		// Find the Ad Container
		LinearLayout adContainer = findViewById(R.id.banner_container);
		// Add the ad view to your activity layout
		adContainer.addView(adView1);
		// Request an ad
		adView1.loadAd();
		adView1.buildLoadAdConfig().withAdListener(new AdListener() {
			@Override
			public void onError(Ad ad, AdError adError) {
			}

			@Override
			public void onAdLoaded(Ad ad) {
			}

			@Override
			public void onAdClicked(Ad ad) {
			}

			@Override
			public void onLoggingImpression(Ad ad) {
			}
		});


		Log.e("increation", "y");

		// Clearing first keeps a repeated onCreate from appending duplicates to the static list
		// that survives between instances.
		mp3_arraylist.clear();
		back = findViewById(R.id.iv_back);
		back.setOnClickListener(new BackClickListener());
		// The folder is created on external storage if it is missing, so later writes into it have
		// a target.
		folder = new File(Environment.getExternalStorageDirectory(), FileUtils.APP_FOLDER);

		if (!folder.exists()) {
			folder.mkdirs();
		}

		initImageLoader();
		List_Ref = false;
		listview = findViewById(R.id.listview);
		String[] proj = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA,
				MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.SIZE,
				MediaStore.Video.Media.DURATION, MediaStore.Video.Media.DATE_ADDED};

		// The LIKE pattern "%name%" matches any DATA path that contains the folder name anywhere,
		// for example ".../Movies/name/out.mp4", and "_id DESC" puts the most recently inserted
		// rows first.
		ecursor = managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, proj, "_data like ? ",
				new String[]{"%" + getResources().getString(R.string.app_folder_name) + "%"}, "_id DESC");
		ecursor.moveToFirst();

		// moveToFirst returns false on an empty result, so the loop is skipped and the grid gets
		// an empty list.
		if (ecursor.moveToFirst()) {
			do {
				// Appends the row's _ID to the external video Uri, for example
				// ".../video/media/42", giving a content Uri for this one row.
				Uri videoUri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
						String.valueOf(getVideoId(ecursor)));
				String displayName = ecursor.getString(ecursor
						.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
				Log.e("", "==Selected Data==" + displayName);
				MyVideo mv = new MyVideo(displayName, videoUri.toString(),
						getRealPathFromURI(getApplicationContext(), videoUri));
				Log.e("", "File Path" + getRealPathFromURI(getApplicationContext(), videoUri));
				// Rows that are still in the media store after their file was deleted fail this
				// check, so the grid only lists files present on disk.
				File check_path =
						new File(getRealPathFromURI(getApplicationContext(), videoUri));
				Log.e("", "File Exist Or not" + check_path.exists());
				if (check_path.exists()) {
					mp3_arraylist.add(mv);
					Log.v("mp3arraylist", "" + mp3_arraylist.size());
				}
			} while (ecursor.moveToNext());
		}
		adapter = new MyvideoAdapter(this, mp3_arraylist);
		listview.setAdapter(adapter);

	}

	/**
	 * Initialises the ImageLoader singleton with memory and disk caching; resetViewBeforeLoading
	 * clears a target view before each load, so a recycled grid cell does not keep showing its
	 * previous image.
	 */
	private void initImageLoader() {

		imgLoader = ImageLoader.getInstance();
		imgLoader.init(new ImageLoaderConfiguration.Builder(this)
				.defaultDisplayImageOptions(
						new DisplayImageOptions.Builder()
								.cacheInMemory(true) // caches image in MemoryCache
								.cacheOnDisc(true) // caches image in
													// discCache
								.resetViewBeforeLoading(true).build()).build());

	}

	/**
	 * pos indexes mp3_arraylist; the extras use the keys ShareActivity reads, but the intent is
	 * implicit with type video/mp4, so the system picks the receiving player.
	 */
	public void callVideo(int pos) {
		this.pos = pos;

		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.putExtra("VideoPath", mp3_arraylist.get(pos).get_Original_Path());
		intent.putExtra("position", "" + pos);
		intent.putExtra("isfrommain", "1");
		intent.setDataAndType(
				Uri.parse(mp3_arraylist.get(pos).get_Original_Path()),
				"video/mp4");
		startActivity(intent);
	}

	/**
	 * Removes the entry at pos and tells the adapter to redraw; adapter must already be set by
	 * onCreate, and pos must be a valid index or remove throws.
	 */
	public static void Refersh_list(int pos) {
		Log.e("", "List Run.." + pos);
		mp3_arraylist.remove(pos);
		adapter.notifyDataSetChanged();
	}

	class BackClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			finish();
		}
	}

	private long getVideoId(Cursor cursor) {
		return cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
	}

	/**
	 * Asks the content resolver for the DATA column of the given Uri and returns the stored file
	 * path from the first row; the finally block closes the cursor even when the lookup throws.
	 */
	public static String getRealPathFromURI(Context context, Uri contentUri) {
		Cursor cursor = null;
		try {
			String[] proj = {MediaStore.Video.Media.DATA};
			cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
			cursor.moveToFirst();
			return cursor.getString(column_index);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.my_creation, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();

		// The settings item is consumed here without any action.
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
}
