/*
 * Binds a list of MyVideo entries to grid cells for the MyCreation screen. getView reuses a
 * recycled cell when it is given one, and rebinds its name, its thumbnail and its tap handler by
 * position. The list is held by reference, so after the list changes the screen must call
 * notifyDataSetChanged for the grid to follow.
 */
package com.calsaro.audiovideomixer.audiomixer.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsaro.audiovideomixer.audiomixer.Activity.MyCreation;
import com.calsaro.audiovideomixer.audiomixer.R;
import com.calsaro.audiovideomixer.audiomixer.model.MyVideo;

import java.util.ArrayList;

/**
 * The cells of My Creation's grid: each video's thumbnail, loaded by MyCreation.imgLoader, and
 * its name. Tapping a cell opens the video through MyCreation.callVideo.
 */
public class MyvideoAdapter extends BaseAdapter {
    private final MyCreation activity;
    private final ArrayList<MyVideo> videos;

    public MyvideoAdapter(MyCreation activity, ArrayList<MyVideo> videos) {
        this.activity = activity;
        this.videos = videos;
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
        // Ids are positions, so they are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled cell keeps its old name, image and listener until each is set again below, so
        // every one of them must be rebound.
        View cell = convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(R.layout.row_my_video, parent, false);
        MyVideo video = videos.get(position);
        ((TextView) cell.findViewById(R.id.tv_name)).setText(video.get_Display_Name());
        MyCreation.imgLoader.displayImage("file://" + video.get_Original_Path(),
                (ImageView) cell.findViewById(R.id.iv_thumb));
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.callVideo(position);
            }
        });
        return cell;
    }
}
