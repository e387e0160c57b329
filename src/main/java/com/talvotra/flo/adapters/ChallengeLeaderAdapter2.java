/*
 * Shows one image per ChallengeLeader, loading each leader's image URL through the image loader
 * facade with profile_image_default as placeholder. getView reads the local leaders array, while
 * the row count comes from the objects given to the superclass; clear and addAll replace only that
 * local array.
 */
package com.talvotra.flo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.talvotra.flo.R;
import com.talvotra.flo.imageloader.ImageLoaderFacade;
import com.talvotra.flo.models.ChallengeLeader;

public class ChallengeLeaderAdapter2 extends ArrayAdapter<ChallengeLeader>
{
    private static class LeaderImageHolder
    {
        ImageView imageView = null;
    }

    private LayoutInflater inflater = null;
    private ImageLoaderFacade imageLoader = null;
    private ChallengeLeader[] leaders = null;

    public ChallengeLeaderAdapter2(Context context, ChallengeLeader[] objects)
    {
        // Resource id 0 is fine because getView inflates view_imageview itself.
        super(context, 0, objects);
        this.leaders = objects;

        this.imageLoader = ImageLoaderFacade.getInstance(context);
        this.inflater = (LayoutInflater)(context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        LeaderImageHolder leaderImagesHolder = null;
        View contentView = convertView;
        String url = null;
        if(contentView == null)
        {
            contentView = this.inflater.inflate(R.layout.view_imageview, null);

            leaderImagesHolder = new LeaderImageHolder();
            leaderImagesHolder.imageView = (ImageView)contentView.findViewById(R.id.imgView);

            contentView.setTag(leaderImagesHolder);
        }

        // Runs for new and recycled views alike, since a new view has just stored its holder as
        // the tag.
        leaderImagesHolder = (LeaderImageHolder)contentView.getTag();

        // Resetting the image first stops a recycled view from showing the previous leader while
        // the new image loads.
        leaderImagesHolder.imageView.setImageResource(R.drawable.ic_launcher);
        url = this.leaders[position].getImageURL();
        this.imageLoader.loadBackgroundImageWithPlaceholder(url, R.drawable.profile_image_default, leaderImagesHolder.imageView);

        return contentView;
    }

    @Override
    public void clear()
    {
        this.leaders = null;
    }

    @Override
    public void addAll(ChallengeLeader[] leaders)
    {
        this.leaders = leaders;
    }
}
