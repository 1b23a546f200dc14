/*
 * Shows a channel's playlists as a list that grows in pages of 10 while the user scrolls.
 * onCreateView adds a loading footer, binds PlayListAdapter to the static PLAYLIST_LIST, registers
 * this fragment as scroll listener and requests the first page. Each answer parses its entries
 * into PlayList objects, advances the counters that set the next start-index, and removes the
 * footer when the total is reached. onScroll asks for the next page only when the last row is
 * visible and no request is pending. Taps reach the host activity through
 * onPlayListSelectedListener, and onStart and onStop open and close the analytics sessions.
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
import com.jalvelix.cipro.adapters.PlayListAdapter;
import com.jalvelix.cipro.models.PlayList;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayListFragment extends ListFragment implements AbsListView.OnScrollListener {

	/**
	 * Static, so it is shared across instances and outlives the view. onCreate clears it, and the
	 * adapter reads this same list.
	 */
	public static ArrayList<PlayList> PLAYLIST_LIST = new ArrayList<PlayList>();
	private PlayListAdapter adapter;
	/**
	 * Stays null if the host activity does not implement onPlayListSelectedListener.
	 */
	onPlayListSelectedListener mCallback;
	private ListView mListView;
	View footer;
	/**
	 * True while a page request is outstanding, so scroll events that arrive meanwhile start no
	 * new one.
	 */
	private boolean isloading = false;

	/**
	 * Counts every entry of each answered page, including ones skipped for missing fields.
	 */
	private int mItemsDownload = 0;
	/**
	 * Begins at 1 so that, before any answer, it exceeds mItemsDownload and the list counts as
	 * incomplete.
	 */
	private int mTotalItems = 1;

	/**
	 * 1-based start-index sent with the next request. Pages of 10 make it 1, 11, 21.
	 */
	private int mNextStartIndex = 1;

	@Override
	public void onAttach(final Activity activity) {
		super.onAttach(activity);
		try {
			mCallback = (onPlayListSelectedListener) activity;
		} catch (final ClassCastException e) {
			Toast.makeText(getActivity(),
					"La Activity debe implementar la interface onPlayListSelectedListener",
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PLAYLIST_LIST.clear();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance(getActivity()).activityStart(getActivity());
		final Tracker easyTracker = GoogleAnalytics.getInstance(getActivity())
				.getTracker("UA-XXXXXXXX-X");		
		final HashMap<String, String> hitParameters = new HashMap<String, String>();
		hitParameters.put("&t", "appview");
		// Reports a screen view named Listas, and the same name is logged as an event below.
		hitParameters.put("&cd", "Listas");
		easyTracker.send(hitParameters);		
		// Closed again by onEndSession in onStop.
		FlurryAgent.onStartSession(getActivity(), "YOUR_FLURRY_API_KEY");
		FlurryAgent.logEvent("Listas");
	}
	
	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(getActivity()).activityStop(getActivity());
		FlurryAgent.onEndSession(getActivity());
	}
	
	private View mFragmentView;

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {

		// Held in a field and returned as the fragment's view.
		mFragmentView = inflater.inflate(R.layout.layout_list_fragment,
				container, false);
		mListView = (ListView) mFragmentView.findViewById(android.R.id.list);
		// This uses a separate footer layout from the video lists. It is added before setAdapter
		// so the list shows it below the rows.
		footer = inflater.inflate(R.layout.layout_load_view_list, null);
		mListView.addFooterView(footer);
		adapter = new PlayListAdapter(getActivity(),
				R.layout.layout_list_element, PLAYLIST_LIST);
		mListView.setAdapter(adapter);
		mListView.setOnScrollListener(this);
		// Requests playlists 1 to 10.
		addPlayList();
		return mFragmentView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Removes the footer on return only if every reported playlist was downloaded.
		if (mTotalItems == mItemsDownload)
			mListView.removeFooterView(footer);
	}

	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onListItemClick(final ListView l, final View v,
			final int position, final long id) {
		super.onListItemClick(l, v, position, id);
		// position == size is the loading footer row
		if (PLAYLIST_LIST.size() > 0 && PLAYLIST_LIST.size() != position) {
			// Position maps straight to PLAYLIST_LIST because no header precedes the rows.
			mCallback.onPlayListSelected(PLAYLIST_LIST.get(position));
		}
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	public interface onPlayListSelectedListener {
		public void onPlayListSelected(PlayList playlist);
	}

	@Override
	public void onScroll(final AbsListView view, final int firstVisibleItem,
			final int visibleItemCount, final int totalItemCount) {
		// totalItemCount includes the footer. With 10 playlists shown, 5 plus 6 gives 11, which
		// equals 11 and reaches the check below.
		final int loadedItems = firstVisibleItem + visibleItemCount;
		if (loadedItems == totalItemCount && !isloading)
			if (mTotalItems <= mItemsDownload) {
				// Stops listening for scrolls, so no further pages are requested.
				mListView.setOnScrollListener(null);
				mListView.removeFooterView(footer);
			} else {
				addPlayList();
			}
	}

	@Override
	public void onScrollStateChanged(final AbsListView view,
			final int scrollState) {

	}

	public void addPlayList() {
		isloading = true;
		final AQuery aq = new AQuery(getActivity());
		// feed.base overrides the host when set. The query asks for 10 playlists at a time from
		// mNextStartIndex.
		final String url = System.getProperty("feed.base", "https://gdata.youtube.com") + "/feeds/api/users/examplechannel/playlists?v=2&alt=jsonc&max-results=10&start-index="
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
						// page and the counters stay unchanged.
						mTotalItems = Integer.valueOf(json
								.getJSONObject("data").getString("totalItems"));
						final JSONArray jsonArray = json.getJSONObject("data")
								.getJSONArray("items");

						for (int i = 0; i < jsonArray.length(); i++) {
							try {
								final JSONObject jsonObject = jsonArray
										.getJSONObject(i);
								final PlayList mPlayList = new PlayList();
								mPlayList.setTitle(jsonObject.getString("title"));
								mPlayList.setDatecreation(jsonObject
										.getString("created"));
								mPlayList.setIdplaylist(jsonObject
										.getString("id"));
								// The playlist's size field is stored as its video count.
								mPlayList.setVideos(jsonObject.getString("size"));
								mPlayList.setDescription(jsonObject
										.getString("description"));
								// There is no fallback thumbnail here. A missing hqDefault skips this
								// playlist.
								mPlayList.setThumbUrl(jsonObject.getJSONObject(
										"thumbnail").getString("hqDefault"));
								// Only entries whose every field parsed are added.
								PLAYLIST_LIST.add(mPlayList);
							} catch (final JSONException e) {
								// An entry that lacks a field is skipped, not the rest of the page.
								e.printStackTrace();
							}
						}
						mItemsDownload = mItemsDownload + jsonArray.length();
						mNextStartIndex = mItemsDownload + 1;
						adapter.notifyDataSetChanged();
						// Unlike the video lists, the footer is also removed here as soon as the
						// totals match. With 25 reported, it goes after the third page.
						if (mTotalItems == mItemsDownload)
							mListView.removeFooterView(footer);
						isloading = false;

					} catch (final JSONException e) {
						e.printStackTrace();
					}
				} else {
					final AlertDialog.Builder dialog = new AlertDialog.Builder(
							getActivity());
					dialog.setMessage(R.string.list_jsonfail);
					// Not cancelable, so the accept button is the only way to close the dialog.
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
}
