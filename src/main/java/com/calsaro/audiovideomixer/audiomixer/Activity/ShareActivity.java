/*
 * Plays a finished video and offers ways to share it. onCreate reads the VideoPath, position and
 * isfrommain extras, plays VideoPath in a VideoView, and wires the share buttons; each share
 * listener wraps that path as a file Uri in an ACTION_SEND intent with promotional text. A banner
 * and an interstitial ad are loaded at creation, and the interstitial is shown only after the home
 * button is pressed, one second later, if it is loaded and still valid. A rate prompt is posted
 * 1.5 seconds after creation unless the user has already rated or chosen Later in this process.
 * Back and home both restart MainActivity3 in a cleared task.
 */
package com.calsaro.audiovideomixer.audiomixer.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.VideoView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.calsaro.audiovideomixer.audiomixer.Globalclass.Globals;
import com.calsaro.audiovideomixer.audiomixer.R;

import java.io.File;

public class ShareActivity extends Activity {
	private ImageView ic_back, txtHome;
	private LinearLayout iv_whatsandroid;
	private LinearLayout iv_facebook;
	private LinearLayout iv_Insta;
	private LinearLayout iv_Share_More;
    private final String TAG = ShareActivity.class.getSimpleName();
	private VideoView vvScreen;
	/**
	 * Taken from the launching intent; getExtras returns null when no extras were sent, so callers
	 * must always pass VideoPath.
	 */
	private Bundle extras;
	private String videoPath;
	String MainList_Position, Get_Screen;
	private AdView adView1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);

		// Loading starts at creation so the ad has time to become ready before HomeClickListener
		// calls showAdWithDelay.
		loadInterstitialAd();
		// Must run before the listener wiring below, because the button fields stay null until
		// bind looks them up.
		bind();

		adView1 = new AdView(this, getResources().getString(R.string.fb_banner2),
				AdSize.BANNER_HEIGHT_90);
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


		// Two gates: Globals.isRate is an in-memory flag set by Later and lasts only for this
		// process, while the stored "isRate" preference is set by Rate and persists.
		if (!Globals.isRate) {
			if (!Globals.getPrefBoolean(this, "isRate")) {
				Handler handler = new Handler();
				// Waits 1500 ms before RatePromptTask shows its dialog.
				handler.postDelayed(new RatePromptTask(this), 1500);
			}
		}

		// An empty VmPolicy drops the file-Uri exposure check, so sharing the video's file:// Uri
		// does not throw FileUriExposedException on Android 7 and later.
		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
		StrictMode.setVmPolicy(builder.build());

		vvScreen = findViewById(R.id.videoView);
		extras = getIntent().getExtras();
		videoPath = extras.getString("VideoPath");
		Log.e("videoPath", videoPath);
		MainList_Position = extras.getString("position");
		Get_Screen = extras.getString("isfrommain");
		Log.e("", "POS" + MainList_Position);
		Log.e("", "Get_Screen" + Get_Screen);

		vvScreen.setVideoPath(videoPath);
		vvScreen.seekTo(100);

		// The listener returns true to mark the error as handled, so VideoView does not show its
		// own error dialog and only the toast appears.
		vvScreen.setOnErrorListener(new VideoErrorListener());
		vvScreen.start();

		txtHome.setOnClickListener(new HomeClickListener(this));
		iv_whatsandroid.setOnClickListener(new WhatsAppShareListener(this));
		iv_facebook.setOnClickListener(new FacebookShareListener(this));
		iv_Insta.setOnClickListener(new InstagramShareListener(this));
		iv_Share_More.setOnClickListener(new ShareClickListener(this));

	}

	private void bind() {
		ic_back = findViewById(R.id.ic_back);
		ic_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		iv_whatsandroid = findViewById(R.id.iv_whatsandroid);
		iv_facebook = findViewById(R.id.iv_facebook);
		iv_Insta = findViewById(R.id.iv_Insta);
		iv_Share_More = findViewById(R.id.iv_Share_More);
		txtHome = findViewById(R.id.txtHome);
	}

	@Override
	protected void onResume() {
		// Restarts playback whenever the screen returns to the foreground, such as after a share
		// app closes.
		vvScreen.start();
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		// Back does not return to the previous screen; these flags clear the task and start
		// MainActivity3 fresh, and finish ends this screen.
		Intent i = new Intent(ShareActivity.this, MainActivity3.class);
		i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
				Intent.FLAG_ACTIVITY_CLEAR_TOP |
				Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(i);
		finish();
	}


	class VideoErrorListener implements MediaPlayer.OnErrorListener {

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {

			Toast.makeText(getApplicationContext(),
					"Video Player Not Supproting", Toast.LENGTH_SHORT).show();

			return true;
		}
	}

	/**
	 * Shares to one fixed app package; if starting the chooser throws, the catch shows a toast
	 * instead.
	 */
	class WhatsAppShareListener implements View.OnClickListener {
		final ShareActivity activity;

		WhatsAppShareListener(ShareActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			try {

				Uri videoFileUri = Uri.fromFile(new File(videoPath));
				Intent share = new Intent(Intent.ACTION_SEND);
				// setPackage narrows the target to this single app, so the chooser offers no
				// others.
				share.setPackage("com.whatsapp");
				share.putExtra(android.content.Intent.EXTRA_TEXT,getResources().getString(R.string.app_name)+" Created By : https://play.google.com/store/apps/details?id="+getApplicationContext().getPackageName()+"&hl=en");
				share.setType("video/*");
				share.putExtra(android.content.Intent.EXTRA_STREAM, videoFileUri);
				startActivity(Intent.createChooser(share, "Share Mute Video"));

			} catch (Exception e) {
				Toast.makeText(activity, "WhatsApp doesn't installed",
						Toast.LENGTH_LONG).show();

			}

		}
	}

	/**
	 * Same share flow as WhatsAppShareListener with a different target package.
	 */
	class FacebookShareListener implements View.OnClickListener {
		final ShareActivity activity;

		FacebookShareListener(ShareActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			try {

				Uri videoFileUri = Uri.fromFile(new File(videoPath));
				Intent share = new Intent(Intent.ACTION_SEND);
				share.setPackage("com.facebook.katana");
				share.setType("video/*");
				share.putExtra(android.content.Intent.EXTRA_TEXT,getResources().getString(R.string.app_name)+" Created By : https://play.google.com/store/apps/details?id="+getApplicationContext().getPackageName()+"&hl=en");
				share.putExtra(android.content.Intent.EXTRA_STREAM, videoFileUri);
				startActivity(Intent.createChooser(share, "Share Mute Video"));

			} catch (Exception e) {
				Toast.makeText(activity, "Facebook doesn't installed",
						Toast.LENGTH_LONG).show();

			}


		}
	}

	/**
	 * Same share flow with its own target package; the catch shows the same toast text as
	 * FacebookShareListener.
	 */
	class InstagramShareListener implements View.OnClickListener {
		final ShareActivity activity;

		InstagramShareListener(ShareActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			try {

				Uri videoFileUri = Uri.fromFile(new File(videoPath));
				Intent share = new Intent(Intent.ACTION_SEND);
				share.setPackage("com.instagram.android");
				share.setType("video/*");
				share.putExtra(android.content.Intent.EXTRA_TEXT,getResources().getString(R.string.app_name)+" Created By : https://play.google.com/store/apps/details?id="+getApplicationContext().getPackageName()+"&hl=en");
				share.putExtra(android.content.Intent.EXTRA_STREAM, videoFileUri);
				startActivity(Intent.createChooser(share, "Share Mute Video"));

			} catch (Exception e) {
				Toast.makeText(activity, "Facebook doesn't installed",
						Toast.LENGTH_LONG).show();

			}




		}
	}

	class ShareClickListener implements View.OnClickListener {
		private final ShareActivity activity;
		ShareClickListener(ShareActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			try {

				Uri videoFileUri = Uri.fromFile(new File(videoPath));
				Intent share = new Intent(Intent.ACTION_SEND);
				share.setType("video/*");
				share.putExtra(android.content.Intent.EXTRA_TEXT,getResources().getString(R.string.app_name)+" Created By : https://play.google.com/store/apps/details?id="+getApplicationContext().getPackageName()+"&hl=en");
				share.putExtra(android.content.Intent.EXTRA_STREAM, videoFileUri);
				startActivity(Intent.createChooser(share, "Share Mute Video"));

			} catch (Exception e) {

			}
		}
	}

	class HomeClickListener implements View.OnClickListener {
		final ShareActivity activity;
		HomeClickListener(ShareActivity activity) {
			this.activity = activity;
		}
		@Override
		public void onClick(View v) {
			// Same navigation as onBackPressed; the ad check is posted after finish and runs one
			// second later.
			Intent i = new Intent(ShareActivity.this, MainActivity3.class);
			i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
					Intent.FLAG_ACTIVITY_CLEAR_TOP |
					Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(i);
			finish();

			showAdWithDelay();
		}
	}

	/**
	 * Holds the activity so the dialog can be built on it when the delayed run fires.
	 */
	class RatePromptTask implements Runnable {
		final ShareActivity activity;
		RatePromptTask(ShareActivity activity) {
			this.activity = activity;
		}
		/** Asks to rate the app: Rate stores "isRate" and opens the store page; Later skips this run. */
		public void run() {
			// The dialog needs a live window, so it is skipped if the user has already left during
			// the 1.5 s delay.
			if (activity.isFinishing()) {
				return;
			}
			new AlertDialog.Builder(activity)
					.setMessage(R.string.rate_message)
					.setPositiveButton(R.string.rate, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Globals.setPrefBoolean(activity, "isRate", true);
							activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
									"https://play.google.com/store/apps/details?id=" + getPackageName())));
						}
					})
					.setNegativeButton(R.string.later, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Globals.isRate = true;
						}
					})
					.show();
		}
	}

	/**
	 * Set by loadInterstitialAd in onCreate and read later by showAdWithDelay.
	 */
	private InterstitialAd interstitialAd;

	public void loadInterstitialAd() {
		interstitialAd = new InterstitialAd(this, getResources().getString(R.string.fbintertital2));
		// Create listeners for the Interstitial Ad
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

		// Loading is asynchronous and the listener only logs, so readiness is checked later
		// through isAdLoaded instead of being tracked here.
		interstitialAd.loadAd(
				interstitialAd.buildLoadAdConfig()
						.withAdListener(interstitialAdListener)
						.build());


	}

	/**
	 * Shows the interstitial one second after the call, but only if it is loaded and not
	 * invalidated at that moment; otherwise nothing is shown and nothing is retried.
	 */
	private void showAdWithDelay() {
		// Handler for the delay before showing the ad
		final android.os.Handler handler = new android.os.Handler();
		// Define the delay time before showing the ad
		final int delay = 1000; // 1000 milliseconds == 1 second

		handler.postDelayed(
				new Runnable() {
					@Override
					public void run() {
						// Check if interstitialAd has been loaded successfully
						if (interstitialAd == null || !interstitialAd.isAdLoaded()) {
							return;
						}
						// Do not show the ad if it is already expired or invalidated.
						if (interstitialAd.isAdInvalidated()) {
							return;
						}
						// Show the ad
						interstitialAd.show();
					}
				},
				delay);
	}
}
