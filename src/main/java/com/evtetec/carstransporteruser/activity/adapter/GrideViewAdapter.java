/*
 * Feeds a grid of photos, where each cell is one ImageView. Its picture URL is the img_url string
 * resource joined to the item's relative image path. Recycled cells keep their ImageView in the
 * view tag, so only new cells are inflated.
 */
package com.evtetec.carstransporteruser.activity.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.android.util.MyImageLoader;
import com.evtetec.carstransporteruser.entity.ImageEntity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 运单详情的交车照片格子，图片地址为 img_url + 相对路径
 */
public class GrideViewAdapter extends BaseAdapter {

    private Activity activity;
    /**
     * This is the caller's list, used as given; getCount calls size() on it, so it must be
     * non-null.
     */
    private ArrayList<ImageEntity> list;

    public GrideViewAdapter(Activity activity, ArrayList<ImageEntity> list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView img;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_grid_image, null);
            img = (ImageView) convertView.findViewById(R.id.img);
            // The ImageView itself is stored as the tag, with no holder class, and the else branch
            // relies on this when it casts the tag back.
            convertView.setTag(img);
        } else {
            img = (ImageView) convertView.getTag();
        }
        // The image is reloaded on every bind, so a recycled cell always shows the picture for its
        // new position.
        ImageLoader.getInstance().displayImage(activity.getString(R.string.img_url) + list.get(position).getImage(),
                img, MyImageLoader.MyDisplayImageOptions());
        return convertView;
    }
}
