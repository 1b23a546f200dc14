/*
 * Fills list rows from a list of PlayList entries, showing each entry's title, thumbnail,
 * description and video total. The adapter keeps the caller's list and the row layout id. getView
 * reuses a recycled row when it gets one, else inflates a new one, and then rebinds all four views
 * from the entry at that position.
 */
package com.jalvelix.cipro.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvelix.cipro.R;
import com.jalvelix.cipro.models.PlayList;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class PlayListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Layout resource for each row; it must contain the four view ids read in getView.
     */
    private int R_layout_IdView;
    private ArrayList<PlayList> entries;

    public PlayListAdapter(Context context, int layout, ArrayList<PlayList> entries) {
        this.entries = entries;
        this.R_layout_IdView = layout;
        this.context = context;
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
        if(convertView == null) {
            LayoutInflater vi;
            vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R_layout_IdView, null);
        }

        TextView TextTitle = (TextView) convertView.findViewById(R.id.textView_Listitle);
        TextTitle.setText(entries.get(position).getTitle());

        ImageView myThumbnail = (ImageView) convertView.findViewById(R.id.imageView_Listthumbnail);
        // An empty thumbnail URL shows the bundled youtube drawable. Otherwise the initialised
        // ImageLoader singleton fetches the image asynchronously into the row.
        if (entries.get(position).getThumbUrl().equals("")){
            myThumbnail.setImageResource(R.drawable.youtube);
        }else {
            ImageLoader.getInstance().displayImage(entries.get(position).getThumbUrl(), myThumbnail);
        }


        TextView TextDescription = (TextView) convertView.findViewById(R.id.textView_Listdescription);
        TextDescription.setText(entries.get(position).getDescription());

        TextView TextVideo = (TextView) convertView.findViewById(R.id.textView_ListVideos);
        // The total is appended right after the colon with no space, so an entry with 12 videos
        // shows "Total de videos:12".
        TextVideo.setText("Total de videos:" + entries.get(position).getVideos());

        return convertView;
    }
}
