/*
 * Binds a list of entries of any type to rows: getView inflates a row only when no recycled view
 * is offered, and the subclass's onEntry fills it in.
 */
package com.jalvelix.cipro.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * List adapter for any kind of entry. Each row is inflated from the given layout and filled by
 * onEntry.
 */
public abstract class ListAdapter extends BaseAdapter {

    private Context context;
    private int R_layout_IdView;
    /**
     * Held as given, not copied: a caller that adds to the same list and then calls
     * notifyDataSetChanged gets the new rows.
     */
    private ArrayList<?> entries;

    public ListAdapter(Context context, int layout, ArrayList<?> entries) {
        this.context = context;
        this.R_layout_IdView = layout;
        this.entries = entries;
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public Object getItem(int position) {
        return entries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row still shows its previous entry, so onEntry must set every view it uses.
        if(convertView == null) {
            LayoutInflater vi;
            vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R_layout_IdView, null);
        }
        onEntry(entries.get(position), convertView);
        return convertView;
    }

    /**
     * Fills the row view with the entry it shows.
     */
    public abstract void onEntry(Object entry, View view);
}
