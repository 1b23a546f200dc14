/*
 * Records a short voice clip, pitch-shifts it through a native library, and plays the result back.
 * A tap on the record button starts the chronometer and the recorder writing original.wav. A
 * second tap, the five-second tick limit, onResume or onDestroy all end in stopRecord, which
 * releases the recorder, writes changed.wav and enables playback. The flags stopped and recording
 * track the button state and the open recorder separately. Analytics sessions open in onStart and
 * close in onStop.
 */
package com.jalvelix.cipro.fragments;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.jalvelix.cipro.R;
import com.jalvelix.cipro.util.SoundManager;

import java.io.File;
import java.util.HashMap;

import org.tecunhuman.AndroidJNI;
import org.tecunhuman.ExtAudioRecorder;

public class RecordFragment extends Fragment implements View.OnClickListener
{
	private static final String LOG_TAG = "Recording...";
	/**
	 * Same directory as dataPath; this File form is used only to create the directory when storage
	 * is mounted.
	 */
	private static final File FILES_PATH = new File(Environment
			.getExternalStorageDirectory(),
			"Android/data/com.jalvelix.cipro/files");
	/**
	 * Set in onCreate and read later in onCreateView, which runs after it, to disable both
	 * buttons.
	 */
	private boolean storageMissing = false;
	/**
	 * True while idle; onClick reads it to decide whether a record tap starts or stops, and
	 * stopRecord sets it back.
	 */
	private boolean stopped = true;
	/**
	 * Set only after the recorder has started and cleared after it is released, so stopRecord
	 * releases it at most once.
	 */
	private boolean recording = false;
	/**
	 * Set when onResume finds a live recording; afterwards stopRecord no longer shows the hint
	 * animation. Nothing resets it.
	 */
	private boolean mWasRecording = false;
	/**
	 * Passed to soundStretch.process as the middle of its three float arguments; the other two are
	 * fixed at 1.0f.
	 */
	private float pitch = 6.0f;

	/**
	 * Ends in a slash so that file names such as original.wav can be appended directly.
	 */
	private String dataPath = Environment.getExternalStorageDirectory()
			+ "/Android/data/com.jalvelix.cipro/files/";
	ImageButton btnPlay, btnRecord;
	Chronometer chronometer;

	ImageView mCloudMessage, mRowMessage;
	AnimationSet mCloudAnimation;
	AnimationSet mRowAnimation;
	LinearLayout mLayoutRowMessage;

	private ExtAudioRecorder extAudioRecorder;
	SoundManager snd;

	/**
	 * Milliseconds since the chronometer base, refreshed on each tick.
	 */
	long mDuration;

	// Stops the recording automatically after five seconds
	private Chronometer.OnChronometerTickListener onChronometerTickListener = new Chronometer.OnChronometerTickListener()
	{

		@Override
		public void onChronometerTick(Chronometer chronometer)
		{
			// The base was set to elapsedRealtime when recording began, so this is the elapsed
			// recording time; for example, base 10000 and now 15020 gives 5020, which passes the
			// limit.
			mDuration = SystemClock.elapsedRealtime() - chronometer.getBase();

			if (mDuration >= 5000)
			{
				// stopRecord also stops the chronometer, so no further ticks arrive.
				stopRecord();
			}

		}
	};

	/**
	 * Runs when playback of changed.wav ends. It re-enables the record button that the play tap
	 * disabled, and it releases this player, since play creates a fresh one on every tap.
	 */
	private MediaPlayer.OnCompletionListener completeListener = new MediaPlayer.OnCompletionListener()
	{

		@Override
		public void onCompletion(MediaPlayer mp)
		{
			btnRecord.setEnabled(true);
			mp.release();

		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Both native libraries must be loaded before stopRecord calls AndroidJNI.
		System.loadLibrary("soundtouch");
		System.loadLibrary("soundstretch");
		snd = new SoundManager(getActivity());
		snd.setVolume(1.5f);

		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState()))
		{
			// We can read and write the media
			if (!FILES_PATH.mkdirs())
			{
				// mkdirs also returns false when the directory already exists, so this warning is
				// logged on every start after the first.
				Log.w(LOG_TAG, "No se pudo crear " + FILES_PATH);
			}
		}
		else
		{
			// Without mounted storage, neither recording nor playback can work; onCreateView acts
			// on the flag.
			Toast.makeText(getActivity(), R.string.external_storage_missing, Toast.LENGTH_LONG)
					.show();
			storageMissing = true;
		}
		// Required for onCreateOptionsMenu below to be called.
		setHasOptionsMenu(true);
	}

	@Override
	public void onStart()
	{
		super.onStart();
		EasyTracker.getInstance(getActivity()).activityStart(getActivity());
		// "&t" and "&cd" are the hit type and the screen name, so this records one screen view
		// named Recording each time the fragment starts.
		Tracker easyTracker = GoogleAnalytics.getInstance(getActivity())
				.getTracker("YOUR_GA_TRACKING_ID");
		HashMap<String, String> hitParameters = new HashMap<String, String>();
		hitParameters.put("&t", "appview");
		hitParameters.put("&cd", "Recording");
		easyTracker.send(hitParameters);
		
		// Paired with onEndSession in onStop.
		FlurryAgent.onStartSession(getActivity(), "YOUR_FLURRY_API_KEY");
		FlurryAgent.logEvent("Recording");
	}

	@Override
	public void onStop()
	{
		super.onStop();
		EasyTracker.getInstance(getActivity()).activityStop(getActivity());
		FlurryAgent.onEndSession(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{

		View v = inflater.inflate(R.layout.layout_fragment_record, container,
				false);
		btnPlay = (ImageButton) v.findViewById(R.id.btn_record_play);
		btnPlay.setOnClickListener(this);
		btnRecord = (ImageButton) v.findViewById(R.id.btn_record_rec);
		btnRecord.setOnClickListener(this);
		// Stays disabled until stopRecord has produced changed.wav.
		btnPlay.setEnabled(false);
		mCloudMessage = (ImageView) v.findViewById(R.id.img_cloundMessage);
		mRowMessage = (ImageView) v.findViewById(R.id.img_rowMessage);

		// Cloud hint: fades in over 1000 ms, then fades out over 2000 ms starting at 2000 ms; the
		// listener hides it at the end, about 4000 ms in.
		Animation fadeIn = new AlphaAnimation(0, 1);
		fadeIn.setInterpolator(new DecelerateInterpolator());
		fadeIn.setDuration(1000);

		Animation fadeOut = new AlphaAnimation(1, 0);
		fadeOut.setInterpolator(new AccelerateInterpolator());
		fadeOut.setStartOffset(2000);
		fadeOut.setDuration(2000);

		// false: each child keeps its own interpolator instead of sharing one from the set.
		mCloudAnimation = new AnimationSet(false);
		mCloudAnimation.addAnimation(fadeIn);
		mCloudAnimation.addAnimation(fadeOut);
		mCloudAnimation.setAnimationListener(new Animation.AnimationListener()
		{

			@Override
			public void onAnimationStart(Animation animation)
			{
			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{

			}

			@Override
			public void onAnimationEnd(Animation animation)
			{
				mCloudMessage.setVisibility(View.GONE);
			}
		});

		// Row hint: fades in over 1000 ms, then fades out for 3000 ms starting at 3000 ms, ending
		// around 6000 ms when the listener sets it GONE. The start offsets decide the timing, so
		// the order in which the two are added does not matter.
		Animation rowFadeIn = new AlphaAnimation(0, 1);
		rowFadeIn.setInterpolator(new DecelerateInterpolator());
		rowFadeIn.setDuration(1000);

		Animation rowFadeOut = new AlphaAnimation(1, 0);
		rowFadeOut.setInterpolator(new AccelerateInterpolator());
		rowFadeOut.setStartOffset(3000);
		rowFadeOut.setDuration(3000);

		mRowAnimation = new AnimationSet(false);
		mRowAnimation.addAnimation(rowFadeOut);
		mRowAnimation.addAnimation(rowFadeIn);
		mRowAnimation.setAnimationListener(new Animation.AnimationListener()
		{

			@Override
			public void onAnimationStart(Animation animation)
			{

			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{

			}

			@Override
			public void onAnimationEnd(Animation animation)
			{
				mRowMessage.setVisibility(View.GONE);
			}
		});

		// Attached rather than started with startAnimation; the row hint stays invisible until
		// stopRecord shows and animates it.
		mCloudMessage.setAnimation(mCloudAnimation);
		mRowMessage.setVisibility(View.INVISIBLE);

		chronometer = (Chronometer) v.findViewById(R.id.cronometer_record);

		if (storageMissing)
		{
			btnPlay.setEnabled(false);
			btnRecord.setEnabled(false);
		}
		return v;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// A recording still running when the fragment resumes is ended here. Setting mWasRecording
		// first suppresses the row hint in stopRecord.
		if (recording)
		{
			mWasRecording = true;
			stopRecord();
		}
	}

	@Override
	public void onClick(View v)
	{

		switch (v.getId())
		{
			case R.id.btn_record_rec:
			{
				// First tap: resets the chronometer to zero and begins capture. The recording
				// check keeps a second recorder from starting while one is still open.
				if (stopped)
				{
					stopped = false;
					chronometer.setBase(SystemClock.elapsedRealtime());
					chronometer
							.setOnChronometerTickListener(onChronometerTickListener);
					chronometer.start();
					btnRecord.setBackgroundResource(R.drawable.btn_rec_on);
					btnPlay.setEnabled(false);
					if (!recording)
					{
						// prepare runs before start, and recording is set only after start
						// returns.
						extAudioRecorder = ExtAudioRecorder
								.getInstanse(false);
						extAudioRecorder.setOutputFile(dataPath
								+ "original.wav");
						extAudioRecorder.prepare();
						extAudioRecorder.start();
						recording = true;
					}
				}
				else
				{
					// A tap while running ends the take before the five-second limit.
					stopRecord();
				}

			}
				break;

			case R.id.btn_record_play:
			{
				// Record stays disabled until completeListener re-enables it when playback ends.
				btnRecord.setEnabled(false);
				play();
			}
				break;

			default:
				break;
		}

	}

	private void play()
	{
		File sound = new File(dataPath + "changed.wav");
		Uri soundUri = Uri.fromFile(sound);

		// MediaPlayer.create returns null when the file cannot be opened, for example before any
		// changed.wav exists; in that case the no-record toast is shown instead.
		MediaPlayer mediaPlayer = MediaPlayer.create(getActivity(), soundUri);
		if (mediaPlayer != null)
		{
			mediaPlayer.start();
			mediaPlayer.setOnCompletionListener(completeListener);
		}
		else
		{
			Toast.makeText(getActivity(), R.string.no_record_yet, Toast.LENGTH_LONG).show();

		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// A recording still live when the screen goes is stopped and processed.
		if (recording)
		{
			stopRecord();
		}
	}

	private void stopRecord()
	{
		// Runs in full even when no recorder is open: only the release is skipped, and the
		// conversion and UI updates still happen.
		chronometer.stop();
		stopped = true;
		if (recording)
		{
			// The recorder is stopped and released before process reads original.wav.
			extAudioRecorder.stop();
			extAudioRecorder.release();
			recording = false;
		}

		// Pitch-shift the recording into changed.wav
		AndroidJNI.soundStretch.process(dataPath + "original.wav", dataPath
				+ "changed.wav", 1.0f, pitch, 1.0f);

		// Playback is enabled once changed.wav has been written.
		btnRecord.setBackgroundResource(R.drawable.btn_rec_off);
		btnPlay.setEnabled(true);
		// Skipped once onResume has set mWasRecording; otherwise the cloud hint is hidden and the
		// row hint plays.
		if (!mWasRecording)
		{
			mCloudMessage.setVisibility(View.INVISIBLE);
			mRowMessage.setVisibility(View.VISIBLE);
			mRowMessage.startAnimation(mRowAnimation);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		// Removes items already in the menu before inflating, so only record_menu entries show.
		menu.clear();
		inflater.inflate(R.menu.record_menu, menu);
	}

}
