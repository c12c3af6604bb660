/*
 * Builds a ListView from the meals in its "Meals_Data" argument, using an inline ArrayAdapter that
 * binds each row's name, recipe text and like button. A click on the like button flips the fav
 * flag of the meal object the list holds, writes that flag to the database through a short-lived
 * SQLiteAdapter, and then updates the button's alpha to match.
 */
package com.landetor.ajsamaa.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.landetor.ajsamaa.DB.SQLiteAdapter;
import com.landetor.ajsamaa.R;
import com.landetor.ajsamaa.coreData.meal;

import java.util.ArrayList;

/**
 * Lists the meals of its "Meals_Data" argument; each row's like button marks or unmarks the
 * recipe as a favourite.
 */
public class fragment_meal_list extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment must be created with arguments that hold this list.
        ArrayList<meal> data = getArguments().getParcelableArrayList("Meals_Data");
        ListView list = (ListView) inflater.inflate(R.layout.fragment_meal_list, container, false);
        list.setAdapter(new ArrayAdapter<meal>(getActivity(), R.layout.meal_item, data) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = convertView != null ? convertView
                        : LayoutInflater.from(getContext()).inflate(R.layout.meal_item, parent, false);
                final meal m = getItem(position);
                ((TextView) row.findViewById(R.id.meal_name)).setText(m.name);
                ((TextView) row.findViewById(R.id.meal_recipe)).setText(m.recipe);
                final ImageButton btn_like = row.findViewById(R.id.btn_like);
                // The alpha shows the state: 1 for a favourite, 0.3 otherwise. It is set on every
                // bind because a recycled row keeps the previous item's alpha.
                btn_like.setAlpha(m.fav ? 1f : 0.3f);
                // A new listener is set on each bind and replaces the one from the row's earlier
                // item, so a click always acts on the meal the row now shows.
                btn_like.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The list's own meal object is flipped first, so a row bound again later
                        // shows the new state without reloading. The database then gets the same
                        // value.
                        m.fav = !m.fav;
                        // A connection is opened and closed for each click, so no database handle
                        // outlives the click.
                        SQLiteAdapter datasource = new SQLiteAdapter(getActivity().getApplication());
                        datasource.open();
                        datasource.set_Fav_meal(m.id, m.fav);
                        datasource.close();
                        btn_like.setAlpha(m.fav ? 1f : 0.3f);
                    }
                });
                return row;
            }
        });
        return list;
    }
}
