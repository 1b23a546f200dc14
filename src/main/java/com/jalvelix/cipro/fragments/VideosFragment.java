/*
 * Loads one playlist's videos from the feed into the static VIDEO_LIST, which MainActivity reads
 * when a video is picked. onCreateView asks for the first page. onScroll asks for the next page
 * when the last row, the loading footer, comes into view. It removes the footer once the count
 * received reaches the feed's totalItems. Each answer is parsed into Video objects and the adapter
 * redraws. A click on a video row goes to the activity's onVideoSelected.
 */
package com.jalvelix.cipro.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.jalvelix.cipro.R;
import com.jalvelix.cipro.adapters.VideoAdapter;
import com.jalvelix.cipro.models.Video;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pages one playlist's videos, 20 per request, as MoreViewVideosFragment pages the uploads.
 */
public class VideosFragment extends ListFragment implements
		AbsListView.OnScrollListener {

	public static final String ARG_PLAYLIST = "playlist";

	public interface onVideoSelectedListener {
		public void onVideoSelected(Video video);
	}

	/**
	 * Static and shared: onCreate clears it, so only the newest instance's videos are kept.
	 */
	public static ArrayList<Video> VIDEO_LIST = new ArrayList<Video>();
	private ListView mListView;
	private VideoAdapter adapter;
	onVideoSelectedListener mCallback;
	/**
	 * mItemsDownload counts entries received, skipped ones included. mTotalItems starts at 1 so
	 * that no stop check passes before the first answer. mNextStartIndex is the feed's 1-based
	 * start-index.
	 */
	private int mItemsDownload = 0;
	private int mTotalItems = 1;
	private int mNextStartIndex = 1;
	View footer;
	/**
	 * Set while a request is out, so that onScroll does not send another.
	 */
	private boolean isloading = false;

	/**
	 * The playlist id travels in the arguments, which the fragment keeps when the system recreates
	 * it.
	 */
	public static VideosFragment create(final String idplaylist) {
		final VideosFragment fragment = new VideosFragment();
		final Bundle args = new Bundle();
		args.putString(ARG_PLAYLIST, idplaylist);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(final Activity activity) {
		super.onAttach(activity);
		try {
			// If the cast fails, only a toast shows and mCallback stays null.
			mCallback = (onVideoSelectedListener) activity;
		} catch (ClassCastException e) {
			Toast.makeText(getActivity(),
					"La Activity debe implementar la interfaz de VideosFragment",
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		VIDEO_LIST.clear();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Each start sends a Google Analytics appview hit for the Videos screen and opens a Flurry
		// session, which onStop ends.
		EasyTracker.getInstance(getActivity()).activityStart(getActivity());
		final Tracker easyTracker = GoogleAnalytics.getInstance(getActivity())
				.getTracker("UA-XXXXXXXX-X");
		final HashMap<String, String> hitParameters = new HashMap<String, String>();
		hitParameters.put("&t", "appview");
		hitParameters.put("&cd", "Videos");
		easyTracker.send(hitParameters);
		FlurryAgent.onStartSession(getActivity(), "YOUR_FLURRY_API_KEY");
		FlurryAgent.logEvent("Videos");
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(getActivity()).activityStop(getActivity());
		FlurryAgent.onEndSession(getActivity());
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.layout_list_fragment,
				container, false);
		mListView = (ListView) v.findViewById(android.R.id.list);
		footer = inflater.inflate(R.layout.layout_load_view, null);
		// The footer is added before setAdapter, which older ListView versions require.
		mListView.addFooterView(footer);
		adapter = new VideoAdapter(getActivity(),
				R.layout.layout_list_video_element, VIDEO_LIST);
		mListView.setAdapter(adapter);
		mListView.setOnScrollListener(this);
		// Each new view asks for the page at mNextStartIndex.
		addVideos();
		return v;
	}

	@Override
	public void onListItemClick(final ListView l, final View v,
			final int position, final long id) {
		// position == size is the loading footer row
		if (VIDEO_LIST.size() > 0 && VIDEO_LIST.size() != position) {
			// With 20 videos the footer is row 20, so a click on it fails the check.
			mCallback.onVideoSelected(VIDEO_LIST.get(position));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// A view recreated after every item arrived gets the footer back from onCreateView, so it
		// is removed here.
		if (mItemsDownload == mTotalItems)
			mListView.removeFooterView(footer);
	}

	public void addVideos() {
		isloading = true;
		final AQuery aq = new AQuery(getActivity());
		// The base comes from the feed.base system property, which the tests point at a local
		// server; with 20 videos already received, the URL ends in start-index=21.
		final String url = System.getProperty("feed.base", "https://gdata.youtube.com")
				+ "/feeds/api/playlists/" + getArguments().getString(ARG_PLAYLIST)
				+ "?max-results=20&v=2&alt=jsonc&start-index=" + mNextStartIndex;
		aq.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(final String url, final JSONObject json,
					final AjaxStatus status) {
				// A screen left before its answer came neither adds nor shows it.
				if (getActivity() == null)
					return;
				if (json != null) {
					try {
						// totalItems arrives as a string and is parsed into mTotalItems on every
						// page.
						mTotalItems = Integer.valueOf(json
								.getJSONObject("data").getString("totalItems"));
						final JSONArray jsonArray = json.getJSONObject("data")
								.getJSONArray("items");
						for (int i = 0; i < jsonArray.length(); i++) {
							try {
								// The playlist feed nests each video under "video".
								final JSONObject jsonObject = jsonArray
										.getJSONObject(i).getJSONObject("video");
								final Video mVideo = new Video();
								mVideo.setTitle(jsonObject.getString("title"));
								mVideo.setIdvideo(jsonObject.getString("id"));
								mVideo.setDescription(jsonObject
										.getString("description"));
								// A thumbnail without hqDefault falls back to sqDefault; if that
								// is also absent, the JSONException skips the entry.
								try {
									mVideo.setThumbUrl(jsonObject.getJSONObject(
											"thumbnail").getString("hqDefault"));
								} catch (final Exception e) {
									mVideo.setThumbUrl(jsonObject.getJSONObject(
											"thumbnail").getString("sqDefault"));
								}
								mVideo.setUrl(jsonObject.getJSONObject("player")
										.getString("default"));
								mVideo.setLikeCount(jsonObject
										.getString("likeCount"));
								mVideo.setDatecreation(jsonObject
										.getString("uploaded"));
								VIDEO_LIST.add(mVideo);
							} catch (final JSONException e) {
								// An entry that lacks a field is skipped, not the rest of the page.
								e.printStackTrace();
							}
						}
						// The whole page length is added, skipped entries included: a page of 20
						// with one skipped adds 19 videos but moves mItemsDownload to 20 and the
						// next start to 21.
						mItemsDownload = mItemsDownload + jsonArray.length();
						mNextStartIndex = mItemsDownload + 1;
						adapter.notifyDataSetChanged();
						// Equal counts mean the feed has nothing more, so the loading row is
						// removed.
						if (mTotalItems == mItemsDownload)
							mListView.removeFooterView(footer);
						isloading = false;
					} catch (final JSONException e) {
						e.printStackTrace();
					}
				} else {
					// A null json means the request failed, and a dialog reports it.
					final AlertDialog.Builder dialog = new AlertDialog.Builder(
							getActivity());
					dialog.setMessage(R.string.video_jsonfail);
					dialog.setCancelable(false);
					dialog.setPositiveButton(R.string.acept,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										final DialogInterface dialog,
										final int which) {
									dialog.cancel();
								}
							});
					dialog.show();
				}
			}
		});
	}

	@Override
	public void onScrollStateChanged(final AbsListView view,
			final int scrollState) {
	}

	@Override
	public void onScroll(final AbsListView view, final int firstVisibleItem,
			final int visibleItemCount, final int totalItemCount) {
		// The last visible row is the last row, footer included: rows 12 to 20 shown out of 21
		// give 12 + 9 = 21.
		final int loadedItems = firstVisibleItem + visibleItemCount;
		// With everything received, the listener is dropped and the footer removed; otherwise the
		// next page is requested.
		if (loadedItems == totalItemCount && !isloading)
			if (mTotalItems <= mItemsDownload) {
				mListView.setOnScrollListener(null);
				mListView.removeFooterView(footer);
			} else
				addVideos();
	}
}
