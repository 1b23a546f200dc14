package com.jalvelix.cipro.fragments;

import android.content.Context;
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

/**
 * Records up to five seconds of audio into original.wav, pitch-shifts it into changed.wav when
 * recording stops, and plays changed.wav from the play button.
 */
public class RecordFragment extends Fragment implements View.OnClickListener
{
	private static final String LOG_TAG = "Recording...";
	private static final File FILES_PATH = new File(Environment
			.getExternalStorageDirectory(),
			"Android/data/com.jalvelix.cipro/files");
	/**
	 * True when external storage was not mounted in onCreate; onCreateView then disables both
	 * buttons.
	 */
	private boolean STORAGE = false;
	/**
	 * True while idle; the record button starts a recording when this is true and stops it
	 * otherwise.
	 */
	private boolean STOP = true;
	/**
	 * Set only after the recorder has started and cleared after it is released, so stopRecod
	 * releases it at most once.
	 */
	private boolean recording = false;
	/**
	 * Set when onResume finds a live recording; afterwards stopRecod no longer shows the hint
	 * animation. Nothing resets it.
	 */
	private boolean mWasRecording = false;
	private float pitch = (float) 6.0;

	/**
	 * Must name the same folder as FILES_PATH and keep the trailing slash, because file names are
	 * appended directly, as in dataPath + "original.wav".
	 */
	private String dataPath = Environment.getExternalStorageDirectory()
			+ "/Android/data/com.jalvelix.cipro/files/";
	ImageButton btnPlay, btnRecord;
	Chronometer chronometer;

	ImageView mCloundMessage, mRowMessage;
	AnimationSet mCloudAnimation;
	AnimationSet animationB;
	LinearLayout mLayoutRowMessage;

	private ExtAudioRecorder extAudioRecorder;
	private Context mContext;
	SoundManager snd;

	long mDuration;

	// Stops the recording automatically after five seconds
	private Chronometer.OnChronometerTickListener onChronometerTickListener = new Chronometer.OnChronometerTickListener()
	{

		@Override
		public void onChronometerTick(Chronometer chronometer)
		{
			// Milliseconds since the base set when recording started. Ticks come about once a
			// second, so the stop happens at the first tick at or after 5000 ms.
			mDuration = SystemClock.elapsedRealtime() - chronometer.getBase();

			if (mDuration >= 5000)
			{
				// stopRecod also stops the chronometer, so no further ticks arrive.
				stopRecod();
			}

		}
	};

	private MediaPlayer.OnCompletionListener completeListener = new MediaPlayer.OnCompletionListener()
	{

		@Override
		public void onCompletion(MediaPlayer mp)
		{
			// The record button was disabled in onClick before playback began.
			btnRecord.setEnabled(true);
			mp.release();

		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		// Both native libraries must be loaded before stopRecod calls AndroidJNI.
		System.loadLibrary("soundtouch");
		System.loadLibrary("soundstretch");
		snd = new SoundManager(getActivity());
		snd.setVolume((float) 1.5);

		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState()))
		{
			// We can read and write the media
			if (!FILES_PATH.mkdirs())
			{
				Log.w(LOG_TAG, "No se pudo crear " + FILES_PATH);
			}
		}
		else
		{
			Toast.makeText(getActivity(), R.string.external_storage_missing, Toast.LENGTH_LONG)
					.show();
			// Read in onCreateView, which runs after onCreate.
			STORAGE = true;
		}
		setHasOptionsMenu(true);
	}

	@Override
	public void onStart()
	{
		super.onStart();
		EasyTracker.getInstance(getActivity()).activityStart(getActivity());
		Tracker easyTracker = GoogleAnalytics.getInstance(getActivity())
				.getTracker("YOUR_GA_TRACKING_ID");
		HashMap<String, String> hitParameters = new HashMap<String, String>();
		hitParameters.put("&t", "appview");
		hitParameters.put("&cd", "Recording");
		easyTracker.send(hitParameters);
		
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
		// Stays disabled until stopRecod has produced changed.wav.
		btnPlay.setEnabled(false);
		mCloundMessage = (ImageView) v.findViewById(R.id.img_cloundMessage);
		mRowMessage = (ImageView) v.findViewById(R.id.img_rowMessage);

		Animation fadeIn = new AlphaAnimation(0, 1);
		fadeIn.setInterpolator(new DecelerateInterpolator());
		fadeIn.setDuration(1000);

		Animation fadeOut = new AlphaAnimation(1, 0);
		fadeOut.setInterpolator(new AccelerateInterpolator());
		// The cloud fades in over 0–1000 ms, holds, fades out over 2000–4000 ms, and is then
		// removed by the listener.
		fadeOut.setStartOffset(2000);
		fadeOut.setDuration(2000);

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
				mCloundMessage.setVisibility(View.GONE);
			}
		});

		Animation fadeInB = new AlphaAnimation(0, 1);
		fadeInB.setInterpolator(new DecelerateInterpolator());
		fadeInB.setDuration(1000);

		Animation fadeOutB = new AlphaAnimation(1, 0);
		fadeOutB.setInterpolator(new AccelerateInterpolator());
		fadeOutB.setStartOffset(3000);
		// The row message fades in over 0–1000 ms, fades out over 3000–6000 ms, and is then set to
		// GONE.
		fadeOutB.setDuration(3000);

		animationB = new AnimationSet(false);
		animationB.addAnimation(fadeOutB);
		animationB.addAnimation(fadeInB);
		animationB.setAnimationListener(new Animation.AnimationListener()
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

		mCloundMessage.setAnimation(mCloudAnimation);
		// Hidden until the first stop shows it.
		mRowMessage.setVisibility(View.INVISIBLE);

		chronometer = (Chronometer) v.findViewById(R.id.cronometer_record);

		if (STORAGE)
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
		// A recording still live here is stopped and processed; mWasRecording suppresses the hint.
		if (recording)
		{
			mWasRecording = true;
			stopRecod();
		}
	}

	@Override
	public void onClick(View v)
	{

		switch (v.getId())
		{
			case R.id.btn_record_rec:
			{
				if (STOP)
				{
					STOP = false;
					// Resetting the base makes the tick listener measure from this press.
					chronometer.setBase(SystemClock.elapsedRealtime());
					chronometer
							.setOnChronometerTickListener(onChronometerTickListener);
					chronometer.start();
					btnRecord.setBackgroundResource(R.drawable.btn_rec_on);
					btnPlay.setEnabled(false);
					// Prevents a second recorder from starting while one is still live.
					if (!recording)
					{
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
					stopRecod();
				}

			}
				break;

			case R.id.btn_record_play:
			{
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

		// create returns null when changed.wav is missing or unreadable, for example before the
		// first recording.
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
			stopRecod();
		}
	}

	private void stopRecod()
	{
		chronometer.stop();
		STOP = true;
		if (recording)
		{
			extAudioRecorder.stop();
			extAudioRecorder.release();
			recording = false;
		}

		// Pitch-shift the recording into changed.wav
		AndroidJNI.soundStretch.process(dataPath + "original.wav", dataPath
				+ "changed.wav", (float) 1.0, pitch, (float) 1.0);

		btnRecord.setBackgroundResource(R.drawable.btn_rec_off);
		btnPlay.setEnabled(true);
		// The hint appears only for stops made by the button or the five-second limit.
		if (!mWasRecording)
		{
			mCloundMessage.setVisibility(View.INVISIBLE);
			mRowMessage.setVisibility(View.VISIBLE);
			mRowMessage.startAnimation(animationB);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		// Clears items added by other fragments before inflating this fragment's menu.
		menu.clear();
		inflater.inflate(R.menu.record_menu, menu);
	}

}
