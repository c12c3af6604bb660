/*
 * Binds each navItem to a row of the nav_item layout for the drawer's ListView. It reuses the row
 * the list hands back when there is one and inflates a new one otherwise.
 */
package com.landetor.ajsamaa.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.landetor.ajsamaa.R;
import com.landetor.ajsamaa.coreData.navItem;

import java.util.ArrayList;

/**
 * The side drawer's rows: icon, title and a badge shown only where counterVisible is set.
 */
public class DataAdapter extends ArrayAdapter<navItem> {

    public DataAdapter(Context context, ArrayList<navItem> items) {
        super(context, R.layout.nav_item, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows keep the last item's icon, text and badge state, so every field below is
        // set again on each call.
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.nav_item, parent, false);
        navItem item = getItem(position);
        ((ImageView) row.findViewById(R.id.nav_icon)).setImageResource(item.icon);
        ((TextView) row.findViewById(R.id.nav_title)).setText(item.title);
        TextView counter = row.findViewById(R.id.nav_counter);
        // count is a String, so setText shows it as text; an int here would be taken as a string
        // resource id.
        counter.setText(item.count);
        // GONE rather than INVISIBLE, so a hidden badge takes no space in the row.
        counter.setVisibility(item.counterVisible ? View.VISIBLE : View.GONE);
        return row;
    }
}
