/*
 * Builds one page of a video slider from a Video passed to create. create copies the title, video
 * id and thumbnail URL into the arguments bundle, onCreate reads them back into fields, and
 * onCreateView binds them to the layout, with ImageLoader loading the thumbnail in the background.
 * Because the values live in the arguments, a page the framework recreates through the empty
 * constructor gets them again. Taps go to onClick, which launches the player and logs the view
 * with both analytics services.
 */
package com.jalvelix.cipro.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.jalvelix.cipro.R;
import com.jalvelix.cipro.models.Video;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

/**
 * Page showing a single video's title and thumbnail; tapping either the thumbnail or the play
 * button opens the video in the YouTube standalone player.
 */
public class ScreenSlidePageFragment extends Fragment implements View.OnClickListener
{
	/**
	 * The argument key for the page number this fragment represents.
	 */
	public static final String ARG_PAGE = "page";
	/**
	 * Further argument keys; each is written in create and read in onCreate, so both sides must
	 * use the same constant.
	 */
	public static final String ARG_TITLE = "title";
	public static final String ARG_ID = "id";
	public static final String ARG_IMGURL = "imgurl";

	/**
	 * The fragment's page number, which is set to the argument value for {@link #ARG_PAGE}.
	 */
	private int mPageNumber;
	private String mTitle;
	private String mId;
	private String mImgUrl;

	private Button mPlayButton;

	/**
	 * Factory method for this fragment class. Constructs a new fragment for the given page number
	 * and video.
	 */
	public static ScreenSlidePageFragment create(int pageNumber, Video mVideo)
	{
		ScreenSlidePageFragment fragment = new ScreenSlidePageFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_PAGE, pageNumber);
		// mVideo must be non-null, because its getters are called here straight away.
		args.putString(ARG_TITLE, mVideo.getTitle());
		args.putString(ARG_ID, mVideo.getIdvideo());
		args.putString(ARG_IMGURL, mVideo.getThumbUrl());
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * The framework needs this public no-argument constructor to recreate the fragment; new pages
	 * should be built with create.
	 */
	public ScreenSlidePageFragment()
	{
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// getArguments returns null for a fragment built without create, which would make these
		// reads fail.
		mPageNumber = getArguments().getInt(ARG_PAGE);
		mTitle = getArguments().getString(ARG_TITLE);
		mId = getArguments().getString(ARG_ID);
		mImgUrl = getArguments().getString(ARG_IMGURL);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		// Inflate the layout containing the title, thumbnail and play button.
		ViewGroup rootView = (ViewGroup) inflater
				.inflate(R.layout.layout_new_videos, container, false);

		TextView textView = (TextView) rootView.findViewById(R.id.myText);
		textView.setText(mTitle);

		ImageView myImage = (ImageView) rootView.findViewById(R.id.myImage);
		// The thumbnail also acts as a second play trigger in onClick.
		ImageLoader.getInstance().displayImage(mImgUrl, myImage);
		mPlayButton = (Button) rootView.findViewById(R.id.btn_play);
		mPlayButton.setOnClickListener(this);
		myImage.setOnClickListener(this);
		return rootView;
	}

	/**
	 * Returns the page number represented by this fragment object.
	 */
	public int getPageNumber()
	{
		return mPageNumber;
	}

	@Override
	public void onClick(View v)
	{
		// The screen name is Video_ followed by the video id, for example Video_abc for id abc;
		// the same string is used as the Flurry event name.
		Tracker easyTracker = GoogleAnalytics.getInstance(getActivity()).getTracker("YOUR_GA_TRACKING_ID");
		HashMap<String, String> hitParameters = new HashMap<String, String>();
		hitParameters.put("&t", "appview");
		hitParameters.put("&cd", "Video_" + mId);

		try
		{
			switch (v.getId())
			{
				case R.id.myImage:
				{
					// The arguments after the key are the video id, a start time of 0 ms, autoplay
					// on, and lightbox mode off.
					Intent intent = YouTubeStandalonePlayer.createVideoIntent(getActivity(),
							"YOUR_YOUTUBE_API_KEY", mId, 0, true, false);
					// Both analytics calls come after startActivity, so they are skipped when the
					// launch throws.
					startActivity(intent);
					FlurryAgent.logEvent("Video_" + mId);
					easyTracker.send(hitParameters);
				}
					break;

				// Performs the same action as a thumbnail tap.
				case R.id.btn_play:
				{
					Intent intent = YouTubeStandalonePlayer.createVideoIntent(getActivity(),
							"YOUR_YOUTUBE_API_KEY", mId, 0, true, false);
					startActivity(intent);
					FlurryAgent.logEvent("Video_" + mId);
					easyTracker.send(hitParameters);
				}
					break;

				default:
					break;
			}

		}
		catch (Exception e)
		{
			// Any exception from building or starting the intent, such as no app being able to
			// handle it, ends here with a toast instead of a crash.
			Toast.makeText(
					getActivity(),
					R.string.youtube_intent_failed,
					Toast.LENGTH_LONG).show();

		}
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// Paired with the stop calls in onStop.
		EasyTracker.getInstance(getActivity()).activityStart(getActivity());
		FlurryAgent.onStartSession(getActivity(), "YOUR_FLURRY_API_KEY");
	}

	@Override
	public void onStop()
	{
		super.onStop();
		EasyTracker.getInstance(getActivity()).activityStop(getActivity());
		FlurryAgent.onEndSession(getActivity());
	}
}
