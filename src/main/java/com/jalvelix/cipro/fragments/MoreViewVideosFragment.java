/*
 * Shows a channel's uploads ordered by view count as a list that loads 20 more entries whenever
 * the user reaches the bottom. The view setup adds a loading footer, binds an adapter to the
 * static VIDEO_LIST and requests the first page. Each answer is parsed into Video objects and
 * appended, and the running counters set the next start-index. onScroll either requests the next
 * page or, once the downloaded count reaches the feed's total, removes the footer and detaches
 * itself. Selected videos go to the host activity through onVideoSelectedListener, and onStart and
 * onStop open and close the analytics sessions.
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
import com.jalvelix.cipro.adapters.MoreViewVideoAdapter;
import com.jalvelix.cipro.models.Video;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreViewVideosFragment extends ListFragment implements
		AbsListView.OnScrollListener {

	public interface onVideoSelectedListener {
		public void onVideoSelected(Video video);
	}

	/**
	 * Static and shared by every instance of this class. It is cleared in onCreate and read
	 * directly by the adapter, so rows appear only after notifyDataSetChanged.
	 */
	public static ArrayList<Video> VIDEO_LIST = new ArrayList<Video>();
	private ListView mListView;
	private MoreViewVideoAdapter adapter;
	onVideoSelectedListener mCallback;
	/**
	 * Sum of the item counts of all answered pages, skipped entries included.
	 */
	private int mItemsDownload = 0;
	/**
	 * Kept at 1 until the first answer so it exceeds mItemsDownload and the list is not treated as
	 * complete.
	 */
	private int mTotalItems = 1;
	private int mNextStartIndex = 1;
	View footer;
	/**
	 * Blocks repeated onScroll calls from starting overlapping requests while one page is still
	 * loading.
	 */
	private boolean isloading = false;

	@Override
	public void onAttach(final Activity activity) {
		super.onAttach(activity);
		try {
			// When the cast fails, mCallback remains null and a toast reports it.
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
		EasyTracker.getInstance(getActivity()).activityStart(getActivity());
		final Tracker easyTracker = GoogleAnalytics.getInstance(getActivity())
				.getTracker("UA-XXXXXXXX-X");
		final HashMap<String, String> hitParameters = new HashMap<String, String>();
		hitParameters.put("&t", "appview");
		// The screen name MasVistos identifies this list in the hit, and the same name is logged
		// as an event below.
		hitParameters.put("&cd", "MasVistos");
		easyTracker.send(hitParameters);
		// Paired with onEndSession in onStop.
		FlurryAgent.onStartSession(getActivity(), "YOUR_FLURRY_API_KEY");
		FlurryAgent.logEvent("MasVistos");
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
		// Inflated without a parent, since addFooterView attaches it. It is added before
		// setAdapter so the list shows it.
		footer = inflater.inflate(R.layout.layout_load_view, null);
		mListView.addFooterView(footer);
		adapter = new MoreViewVideoAdapter(getActivity(),
				R.layout.layout_list_moreviewvideo_element, VIDEO_LIST);
		mListView.setAdapter(adapter);
		mListView.setOnScrollListener(this);
		// Fetches entries 1 to 20, because mNextStartIndex starts at 1.
		addVideos();
		return v;
	}

	@Override
	public void onListItemClick(final ListView l, final View v,
			final int position, final long id) {
		// position == size is the loading footer row
		if (VIDEO_LIST.size() > 0 && VIDEO_LIST.size() != position) {
			// The list has no header rows, so position maps straight to the VIDEO_LIST index.
			mCallback.onVideoSelected(VIDEO_LIST.get(position));
			FlurryAgent.logEvent("Video_"+ VIDEO_LIST.get(position));
		}
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The footer is removed only on an exact match, e.g. 60 of 60.
		if (mItemsDownload == mTotalItems)
			mListView.removeFooterView(footer);
	}

	public void addVideos() {
		isloading = true;
		final AQuery aq = new AQuery(getActivity());
		// feed.base overrides the host when set. The request asks for 20 uploads sorted by view
		// count from mNextStartIndex.
		final String url = System.getProperty("feed.base", "https://gdata.youtube.com") + "/feeds/api/users/examplechannel/uploads?orderby=viewCount&max-results=20&v=2&alt=jsonc&start-index="
				+ mNextStartIndex;
		aq.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(final String url, final JSONObject json,
					final AjaxStatus status) {
				// A screen left before its answer came neither adds nor shows it.
				if (getActivity() == null)
					return;
				if (json != null) {
					try {
						// If the data object or totalItems is missing, the outer catch drops the
						// whole page and leaves the counters as they were.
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
								// If hqDefault is missing, sqDefault is used. If both are missing, the
								// video is skipped.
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

								mVideo.setViewcounter(jsonObject
										.getString("viewCount"));
								mVideo.setDatecreation(jsonObject
										.getString("uploaded"));
								// An entry reaches the list only after all its fields parsed.
								VIDEO_LIST.add(mVideo);

							} catch (final JSONException e) {
								// An entry that lacks a field is skipped, not the rest of the page.
								e.printStackTrace();
							}
						}
						mItemsDownload = mItemsDownload + jsonArray.length();
						// After pages of 20, 20 and 5, mItemsDownload is 45 and the next
						// start-index would be 46.
						mNextStartIndex = mItemsDownload + 1;
						// Makes the adapter redraw from the list that was just extended.
						adapter.notifyDataSetChanged();
						isloading = false;

					} catch (final JSONException e) {
						e.printStackTrace();
					}

				} else {
					final AlertDialog.Builder dialog = new AlertDialog.Builder(
							getActivity());
					dialog.setMessage(R.string.video_jsonfail);
					// Without cancel, only the button can close the dialog.
					dialog.setCancelable(false);
					dialog.setPositiveButton("Aceptar",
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
		// totalItemCount counts the footer too. With 40 videos and the footer shown, 35 plus 6
		// gives 41, which equals 41 and reaches the check below.
		final int loadedItems = firstVisibleItem + visibleItemCount;
		if (loadedItems == totalItemCount && !isloading)
			if (mTotalItems <= mItemsDownload) {
				// Removing the listener stops any further page requests from this list.
				mListView.setOnScrollListener(null);
				mListView.removeFooterView(footer);
			} else
				addVideos();
	}
}
