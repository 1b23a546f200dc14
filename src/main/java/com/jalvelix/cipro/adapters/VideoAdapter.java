/*
 * Fills list rows from a list of Video objects with the title, thumbnail, creation date,
 * description and like count, plus a share button per row. The list calls getView for each visible
 * position. getView reuses a recycled row when one is available, otherwise inflates the
 * constructor's layout, then overwrites every child view. The creation date arrives as a timestamp
 * string and is rewritten as month/day/year, with fallback text when it cannot be parsed.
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

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public class VideoAdapter extends BaseAdapter{

    private Context context;
    /**
     * Row layout resource; it must define every view id that getView looks up.
     */
    private int layout_IdView;
    private ArrayList<Video> videos;

    public VideoAdapter(Context context, int layout, ArrayList<Video> videos) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only rows the list cannot recycle are inflated. Reused rows are fully rebound below.
        if(convertView == null) {
            LayoutInflater vi;
            vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(layout_IdView, null);

        }

        TextView TextTitle = (TextView) convertView.findViewById(R.id.textView_Videotitle);
        TextTitle.setText(videos.get(position).getTitle());

        ImageView myThumbnail = (ImageView) convertView.findViewById(R.id.imageView_Videothumbnail);
        // An empty thumbnail URL shows the bundled youtube drawable. Otherwise the initialised
        // ImageLoader loads the URL asynchronously into this row.
        if (videos.get(position).getThumbUrl().equals("")){
            myThumbnail.setImageResource(R.drawable.youtube);
        }else {
            ImageLoader.getInstance().displayImage(videos.get(position).getThumbUrl(), myThumbnail);
        }
        TextView TextDate = (TextView) convertView.findViewById(R.id.textView_Videodate);
        // The trailing Z is matched as a literal letter, not as an offset, and the time zone is
        // the device default. The timestamp is therefore read as local time. The pattern also
        // requires milliseconds, so a string without the .SSS part fails to parse.
        SimpleDateFormat FORMATTER =  new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        TimeZone tz = TimeZone.getDefault();
        FORMATTER.setTimeZone(tz);
        try {
            // Every exception is caught, including a parse failure or a null creation string, and
            // the row then shows the fallback text instead of a date.
            Date date = FORMATTER.parse(videos.get(position).getDatecreation());
            // Output keeps only month, day and year, for example 03/07 followed by the four-digit
            // year.
            DateFormat df = new SimpleDateFormat("MM/dd/yyyy");
            TextDate.setText(df.format(date));
        }catch(Exception e){
            TextDate.setText("No disponible");
        }

        LinearLayout myShareIcon = (LinearLayout) convertView.findViewById(R.id.btn_layout_share);
                // The tag is reset on each bind, so the click handler always shares the video the
                // row currently shows.
                myShareIcon.setTag(videos.get(position));
                myShareIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Video mVideo = (Video) v.getTag();
                        // A plain-text ACTION_SEND carries the title and URL. createChooser opens
                        // the app picker each time.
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

        TextView likecounter = (TextView) convertView.findViewById(R.id.textView_Videolikes);
                // The like count is placed in its label as the model returns it.
                likecounter.setText(videos.get(position).getLikeCount());


        return convertView;
    }
}
