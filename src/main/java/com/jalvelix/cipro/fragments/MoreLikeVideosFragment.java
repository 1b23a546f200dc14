/*
 * Shows a channel's uploads ordered by rating as a list that grows in pages of 20 while the user
 * scrolls. onCreateView adds a loading footer, binds an adapter to the static VIDEO_LIST,
 * registers this fragment as scroll listener and requests the first page. Each answer parses its
 * entries into Video objects, appends them, advances the download counters and refreshes the
 * adapter. onScroll requests the next page when the last row shows and no request is pending, or
 * removes the footer and stops listening once the downloaded count reaches the reported total.
 * Taps go to the host activity through onVideoSelectedListener, and onStart and onStop bracket the
 * analytics sessions.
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
import com.jalvelix.cipro.adapters.MoreLikeVideoAdapter;
import com.jalvelix.cipro.models.Video;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreLikeVideosFragment extends ListFragment implements
		AbsListView.OnScrollListener {

	public interface onVideoSelectedListener {
		public void onVideoSelected(Video video);
	}

	/**
	 * Static, so every instance of this class shares one list that outlives the view. onCreate
	 * clears it so a new instance starts empty, and the adapter holds this same list, so appended
	 * items appear after notifyDataSetChanged.
	 */
	public static ArrayList<Video> VIDEO_LIST = new ArrayList<Video>();
	private ListView mListView;
	private MoreLikeVideoAdapter adapter;
	onVideoSelectedListener mCallback;
	/**
	 * Counts every entry in each answered page, including entries skipped for a missing field. It
	 * is compared with mTotalItems to decide when paging ends.
	 */
	private int mItemsDownload = 0;
	/**
	 * Starts at 1, not 0, so before the first answer it stays above mItemsDownload and onResume
	 * keeps the footer.
	 */
	private int mTotalItems = 1;
	private int mNextStartIndex = 1;
	View footer;
	/**
	 * Set while a request is outstanding. onScroll fires many times while the bottom row is
	 * visible, and this flag keeps those calls from sending a second request for the same page.
	 */
	private boolean isloading = false;

	@Override
	public void onAttach(final Activity activity) {
		super.onAttach(activity);
		try {
			// When the host does not implement the interface the cast throws, mCallback stays null
			// and only a toast is shown.
			mCallback = (onVideoSelectedListener) activity;
		} catch (ClassCastException e) {
			Toast.makeText(getActivity(),
					"La Activity debe implementar la interface de VideosFragment",
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		VIDEO_LIST.clear();
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.layout_list_fragment,
				container, false);
		mListView = (ListView) v.findViewById(android.R.id.list);
		// Inflated without a parent because addFooterView gives it one. It is added before
		// setAdapter so the list can show it under the rows.
		footer = inflater.inflate(R.layout.layout_load_view, null);
		mListView.addFooterView(footer);
		adapter = new MoreLikeVideoAdapter(getActivity(),
				R.layout.layout_list_morelikevideo_element, VIDEO_LIST);
		mListView.setAdapter(adapter);
		mListView.setOnScrollListener(this);
		// With mNextStartIndex at 1, this first request asks for entries 1 to 20.
		addVideos();
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Removes the loading row only when the counts are exactly equal, e.g. 45 downloaded of 45
		// reported.
		if (mTotalItems == mItemsDownload)
			mListView.removeFooterView(footer);
	}

	@Override
	public void onListItemClick(final ListView l, final View v,
			final int position, final long id) {
		super.onListItemClick(l, v, position, id);
		// position == size is the loading footer row
		if (VIDEO_LIST.size() > 0 && VIDEO_LIST.size() != position) {
			// Position indexes VIDEO_LIST directly because the list has no header, so row n is
			// item n.
			mCallback.onVideoSelected(VIDEO_LIST.get(position));
			FlurryAgent.logEvent("Video_"+ VIDEO_LIST.get(position));
		}
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	public void addVideos() {
		isloading = true;
		final AQuery aq = new AQuery(getActivity());
		// The host comes from the feed.base system property when it is set. The query asks for 20
		// uploads ordered by rating, starting at mNextStartIndex.
		final String url = System.getProperty("feed.base", "https://gdata.youtube.com") + "/feeds/api/users/examplechannel/uploads?orderby=rating&max-results=20&v=2&alt=jsonc&start-index="
				+ mNextStartIndex;
		aq.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(final String url, final JSONObject json,
					final AjaxStatus status) {
				// A screen left before its answer came neither adds nor shows it.
				if (getActivity() == null)
					return;
				// A null json means the request or its parsing failed, and the else branch shows a
				// dialog instead.
				if (json != null) {
					try {
						// A missing data object or totalItems field throws to the outer catch, so
						// the page adds nothing and the counters do not move.
						mTotalItems = Integer.valueOf(json
								.getJSONObject("data").getString("totalItems"));
						final JSONArray jsonArray = json.getJSONObject("data")
								.getJSONArray("items");
						for (int i = 0; i < jsonArray.length(); i++) {
							try {
								final JSONObject jsonObject = jsonArray
										.getJSONObject(i);
								final Video mVideo = new Video();
								mVideo.setTitle(jsonObject.getString("title"));
								mVideo.setIdvideo(jsonObject.getString("id"));
								mVideo.setDescription(jsonObject
										.getString("description"));
								// The code falls back to sqDefault when hqDefault is missing. If
								// sqDefault is missing too, this video is skipped.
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
								mVideo.setRating(jsonObject.getString("rating"));
								mVideo.setViewcounter(jsonObject
										.getString("viewCount"));
								mVideo.setDatecreation(jsonObject
										.getString("uploaded"));
								// Only entries whose every field parsed reach the list.
								VIDEO_LIST.add(mVideo);
							} catch (final JSONException e) {
								// An entry that lacks a field is skipped, not the rest of the page.
								e.printStackTrace();
							}
						}
						// This advances by the count returned. Start-index therefore goes 1, 21, 41.
						mItemsDownload = mItemsDownload + jsonArray.length();
						mNextStartIndex = mItemsDownload + 1;
						// Redraws the rows from the shared list after the new items were appended.
						adapter.notifyDataSetChanged();
						isloading = false;
					} catch (final JSONException e) {
						e.printStackTrace();
					}
				} else {
					final AlertDialog.Builder dialog = new AlertDialog.Builder(
							getActivity());
					dialog.setMessage(R.string.video_jsonfail);
					// Not cancelable, so only the accept button closes the dialog.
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
		// totalItemCount includes the footer. With 20 videos plus the footer, a first visible row
		// of 15 and 6 visible rows give 21, which equals 21 and triggers the check below.
		final int loadedItems = firstVisibleItem + visibleItemCount;
		if (loadedItems == totalItemCount && !isloading)
			if (mTotalItems <= mItemsDownload) {
				// Detaching the listener ends paging for this view, so later scrolls no longer
				// reach this method.
				mListView.setOnScrollListener(null);
				mListView.removeFooterView(footer);
			} else
				addVideos();
	}

	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance(getActivity()).activityStart(getActivity());
		// Builds a screen-view hit named MejorCalificados and sends it through the tracker for
		// this ID.
		final Tracker easyTracker = GoogleAnalytics.getInstance(getActivity())
				.getTracker("UA-XXXXXXXX-X");
		final HashMap<String, String> hitParameters = new HashMap<String, String>();
		hitParameters.put("&t", "appview");
		hitParameters.put("&cd", "MejorCalificados");
		easyTracker.send(hitParameters);
		// This session stays open until onEndSession in onStop, so each start has a matching stop.
		FlurryAgent.onStartSession(getActivity(), "YOUR_FLURRY_API_KEY");
		FlurryAgent.logEvent("MejorCalificados");
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(getActivity()).activityStop(getActivity());
		FlurryAgent.onEndSession(getActivity());
	}

}
