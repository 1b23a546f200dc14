/*
 * Lists 24 named sound clips and plays the one tapped. onCreate fills an array of raw resource
 * ids, and onActivityCreated fills the name list and attaches the adapter. A tapped row's position
 * indexes straight into that array, so both must hold the clips in the same order and number. One
 * MediaPlayer is kept at a time: each tap stops and releases the current one before creating the
 * next, and onDestroy releases the last.
 */
package com.jalvelix.cipro.fragments;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.jalvelix.cipro.R;
import com.jalvelix.cipro.adapters.ListAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class SoundFragment extends ListFragment
{
	/**
	 * Starts as an empty player so that the first playSound call has something to stop and
	 * release.
	 */
	MediaPlayer mMediaplayer = new MediaPlayer();
	/**
	 * Raw resource ids indexed by list position; the array's size must equal the number of names.
	 */
	int[] sounds;
	/**
	 * Static, so every instance shares one list; onActivityCreated clears it before refilling so
	 * entries are not doubled when the fragment is recreated.
	 */
	public static ArrayList<String> SOUND_LIST = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		sounds = new int[24];
		loadSounds();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{

		return inflater.inflate(R.layout.layout_list_fragment, container,
				false);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id)
	{
		super.onListItemClick(l, v, position, id);

		// Position 0 is the first name, "¡Ahi Viene la pipa!", and maps to sounds[0],
		// R.raw.ahi_viene_la_pipa.
		playSound(sounds[position]);

	}

	public void playSound(int id)
	{
		// The previous clip is cut off and its player freed before the next one is created, so
		// clips never overlap.
		mMediaplayer.stop();
		mMediaplayer.release();
		mMediaplayer = MediaPlayer.create(getActivity(), id);
		mMediaplayer.start();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// The clip stops with the screen, and its player is freed.
		mMediaplayer.release();
	}

	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance(getActivity()).activityStart(getActivity());
		Tracker easyTracker = GoogleAnalytics.getInstance(getActivity())
				.getTracker("YOUR_GA_TRACKING_ID");
		HashMap<String, String> hitParameters = new HashMap<String, String>();
		hitParameters.put("&t", "appview");
		hitParameters.put("&cd", "Audios");
		easyTracker.send(hitParameters);
		
		FlurryAgent.onStartSession(getActivity(), "YOUR_FLURRY_API_KEY");
		FlurryAgent.logEvent("Audios");
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(getActivity()).activityStop(getActivity());
		FlurryAgent.onEndSession(getActivity());
	}

	
	
	@Override 
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Cleared first because addNameSounds appends; without this, a second call would list 48
		// rows against 24 sounds.
		SOUND_LIST.clear();
		addNameSounds();
	}

	public void addNameSounds()
	{
		SOUND_LIST.add("¡Ahi Viene la pipa! ");
		SOUND_LIST.add("¡Aww que bonito!");
		SOUND_LIST.add("¡Bad boy canción!");
		SOUND_LIST.add("¡Callate pasmada!");
		SOUND_LIST.add("¡Chalet colegio!");
		SOUND_LIST.add("¡Color tinkerbell!");
		SOUND_LIST.add("¡Computación!");
		SOUND_LIST.add("¡Dios millo musha!");
		SOUND_LIST.add("¡Esta divino!");
		SOUND_LIST.add("¡Full coach gym!");
		SOUND_LIST.add("¡Gata con tufo a canasto!");
		SOUND_LIST.add("¡Gato cero..!");
		SOUND_LIST.add("¡Hablando en lenguas!");
		SOUND_LIST.add("¡Hace patas maje!");
		SOUND_LIST.add("¡Hay cocteles amor!");
		SOUND_LIST.add("¡Kaiser!");
		SOUND_LIST.add("¡No somos nada!");
		SOUND_LIST.add("¡Que arriado!");
		SOUND_LIST.add("¡Que india!");
		SOUND_LIST.add("¡Rebalso!");
		SOUND_LIST.add("¡Sabor!");
		SOUND_LIST.add("¡La sensación del bloque!");
		SOUND_LIST.add("¡Splash de carago!");
		SOUND_LIST.add("¡Tufo a carago!");

		// The adapter's onEntry fills each row's textView_Sound with the entry's toString value.
		setListAdapter(new ListAdapter(getActivity(), R.layout.layout_list_element_sounds, SOUND_LIST)
		{

			@Override
			public void onEntry(Object entry, View view)
			{
				TextView txtSoundName = (TextView) view
						.findViewById(R.id.textView_Sound);
				txtSoundName.setText(entry.toString());
			}
		});
	}

	public void loadSounds()
	{
		// Indexes 0 to 23 here must line up with the order of the names in addNameSounds.
		sounds[0] = R.raw.ahi_viene_la_pipa;
		sounds[1] = R.raw.aww_que_bonito;
		sounds[2] = R.raw.bad_boy_cancion;
		sounds[3] = R.raw.callate_pasmada;
		sounds[4] = R.raw.chalet_colegio;
		sounds[5] = R.raw.color_tinkerbell;
		sounds[6] = R.raw.computacion;
		sounds[7] = R.raw.dios_millo_musha;
		sounds[8] = R.raw.esta_divino;
		sounds[9] = R.raw.full_coach_gym;
		sounds[10] = R.raw.gata_con_tufo_a_canasto;
		sounds[11] = R.raw.gato_cero;
		sounds[12] = R.raw.hablado_en_lenguas;
		sounds[13] = R.raw.hace_patas_maje;
		sounds[14] = R.raw.hay_cocteles_amor;
		sounds[15] = R.raw.kaiser;
		sounds[16] = R.raw.no_somos_nada;
		sounds[17] = R.raw.que_arriado;
		sounds[18] = R.raw.que_india;
		sounds[19] = R.raw.revalso;
		sounds[20] = R.raw.sabor;
		sounds[21] = R.raw.sensacion_del_bloque;
		sounds[22] = R.raw.splash_de_carago;
		sounds[23] = R.raw.tufo_a_carago;

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		// Adds the main menu's items to whatever the menu already holds, without clearing it
		// first.
		super.onCreateOptionsMenu(menu, inflater);

		inflater.inflate(R.menu.main, menu);
	}

}
