/*
 * Binds a list of Video objects to list rows that show the title, thumbnail, description and a
 * rating value, and gives each row a share button. The owning list calls getCount and getView.
 * getView reuses a recycled row when one is passed in, otherwise it inflates the layout id given
 * to the constructor, and then fills every child view from the video at that position. The adapter
 * holds the caller's list by reference, so later changes to it appear once the adapter is
 * notified.
 */
package com.jalvelix.cipro.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvelix.cipro.R;
import com.jalvelix.cipro.models.Video;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class MoreLikeVideoAdapter extends  BaseAdapter{

    private Context context;
    /**
     * Layout resource inflated for new rows; it must contain every view id that getView looks up.
     */
    private int layout_IdView;
    private ArrayList<Video> videos;

    public MoreLikeVideoAdapter(Context context, int layout, ArrayList<Video> videos) {
        this.context = context;
        this.videos = videos;
        this.layout_IdView= layout;
    }
    @Override
    public int getCount() {
        return videos.size();
    }

    @Override
    public Object getItem(int position) {
        return videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an id names a different video whenever the list is
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflation happens only when the list has no recycled row to hand back. A recycled row
        // keeps its old contents until each view below overwrites them.
        if(convertView == null) {
            LayoutInflater vi;
            vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(layout_IdView, null);

        }

        TextView TextTitle = (TextView) convertView.findViewById(R.id.textView_Videotitle);
        TextTitle.setText(videos.get(position).getTitle());

        ImageView myThumbnail = (ImageView) convertView.findViewById(R.id.imageView_Videothumbnail);
        // The URL must be non-null. An empty thumbnail URL shows the bundled youtube drawable. Any
        // other URL is loaded asynchronously by the shared ImageLoader, which must have been
        // initialised before the first row is drawn.
        if (videos.get(position).getThumbUrl().equals("")){
            myThumbnail.setImageResource(R.drawable.youtube);
        }else {
            ImageLoader.getInstance().displayImage(videos.get(position).getThumbUrl(), myThumbnail);
        }
        LinearLayout myShareIcon = (LinearLayout) convertView.findViewById(R.id.btn_layout_share);
        // The listener reads the Video from the tag rather than from position. The tag is reset on
        // every bind, so a recycled row always shares the item it currently shows.
        myShareIcon.setTag(videos.get(position));
        myShareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Video mVideo = (Video) v.getTag();
                // ACTION_SEND with a text/plain type offers the title and URL to any app that
                // accepts shared text. createChooser shows the picker on every tap.
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                String shareBody = "Nombre: " + mVideo.getTitle() + " \n" + "Url: " + mVideo.getUrl();
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                context.startActivity(Intent.createChooser(sharingIntent, "Elije la vía para compartir"));
            }
        });

        TextView description = (TextView) convertView.findViewById(R.id.textView_Videodescription);
        description.setText(videos.get(position).getDescription());


        // The stored rating is doubled and printed with exactly two decimals. For example, 3.5
        // becomes 7.00 and 4.125 becomes 8.25.
        Float ratingValue = Float.valueOf(videos.get(position).getRating());
        Float doubledRating = ratingValue*2;
        DecimalFormat twoDecPlaces = new DecimalFormat("0.00");
        String ratingText = twoDecPlaces.format(doubledRating);

        TextView rating = (TextView) convertView.findViewById(R.id.textView_Rating);
                rating.setText(ratingText);


        return convertView;
    }
}
