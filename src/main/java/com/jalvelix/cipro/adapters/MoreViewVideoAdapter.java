/*
 * Fills list rows from a list of Video objects with the title, thumbnail, description and view
 * count, plus a share button per row. getView binds one position at a time. It inflates the
 * constructor's layout only when no recycled row is supplied. Each bind rewrites all child views,
 * so data left over from a recycled row is replaced before the row is shown.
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

import java.util.ArrayList;

public class MoreViewVideoAdapter extends BaseAdapter{

    private Context context;
    private int layout_IdView;
    private ArrayList<Video> videos;

    public MoreViewVideoAdapter(Context context, int layout, ArrayList<Video> videos) {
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
        if(convertView == null) {
            LayoutInflater vi;
            vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new row is built only when the list offers none to reuse. The layout must hold
            // every id used below.
            convertView = vi.inflate(layout_IdView, null);

        }

        TextView TextTitle = (TextView) convertView.findViewById(R.id.textView_Videotitle);
        TextTitle.setText(videos.get(position).getTitle());

        ImageView myThumbnail = (ImageView) convertView.findViewById(R.id.imageView_Videothumbnail);
        // Rows with an empty thumbnail URL fall back to the bundled youtube drawable. All others
        // go to the ImageLoader singleton, which loads asynchronously and must already be
        // initialised.
        if (videos.get(position).getThumbUrl().equals("")){
            myThumbnail.setImageResource(R.drawable.youtube);
        }else {
            ImageLoader.getInstance().displayImage(videos.get(position).getThumbUrl(), myThumbnail);
        }

        LinearLayout myShareIcon = (LinearLayout) convertView.findViewById(R.id.btn_layout_share);
        // The Video rides on the share view's tag and is rebound on each call. The click handler
        // therefore sends whichever item the row displays at tap time.
        myShareIcon.setTag(videos.get(position));
        myShareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Video mVideo = (Video) v.getTag();
                // The shared text combines the title and URL on two lines. The system chooser lets
                // the user pick any app that accepts plain text.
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

        TextView viewcounter = (TextView) convertView.findViewById(R.id.textView_ViewCount);
        // The view count goes straight from the model into the counter label with no formatting.
        viewcounter.setText(videos.get(position).getViewcounter());

        return convertView;
    }
}
