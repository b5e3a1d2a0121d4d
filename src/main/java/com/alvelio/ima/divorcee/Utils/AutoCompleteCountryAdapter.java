/*
 * Backs a country auto-complete field: each row shows a flag image and a name, and a Filter
 * narrows the rows as the user types. performFiltering builds matches from allCountries on the
 * Filter's worker thread, and publishResults then rewrites the shown list on the UI thread. The
 * same items list is passed to super, so clear() and add() change the list that getCount and
 * getItem read.
 */
package com.alvelio.ima.divorcee.Utils;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvelio.ima.divorcee.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists countries with a flag and filters them by name prefix. Filtering replaces the shown list
 * in place, so the full set is kept apart in allCountries.
 */
public class AutoCompleteCountryAdapter extends ArrayAdapter<Country> {
    /**
     * Must be an Activity, because getView casts it to get a LayoutInflater.
     */
    private Context context;
    private int resourceId;
    /**
     * items is the live list shown and shared with ArrayAdapter, allCountries is the fixed full
     * set, and suggestions holds the latest matches.
     */
    private List<Country> items, allCountries, suggestions;

    @SuppressWarnings("unchecked")
    public  AutoCompleteCountryAdapter(Context context, int resourceId,
                                ArrayList<Country> items) {
        super(context, resourceId, items);
        this.items = items;
        this.context = context;
        this.resourceId = resourceId;
        // Full copy used as the source for filtering
        allCountries = new ArrayList<Country>(items);
        suggestions = new ArrayList<Country>();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            if (convertView == null) {
                // Inflation happens only when no recycled row is offered; recycled rows are
                // rebound below.
                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                convertView = inflater.inflate(resourceId, parent, false);
            }
            Country country = getItem(position);
            TextView tv = convertView.findViewById(R.id.text_view_name);
            ImageView flag = convertView.findViewById(R.id.image_view_flag);
            flag.setImageResource(country.getImage());
            // Names longer than 27 characters are cut to their first 27 plus "...", so a
            // 30-character name is shown as 27 characters and the dots.
            String name = country.getName();if(name.length() > 27) name = name.substring(0, 27) + "...";
            tv.setText(name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    @Override
    public Country getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Filter getFilter() {
        return countryFilter;
    }

    /**
     * The id is just the position, so the same country gets a different id after each filter pass.
     */
    @Override
    public long getItemId(int position) { return position; }

    private Filter countryFilter = new Filter() {
        @Override
        public CharSequence convertResultToString(Object resultValue) {
            return ((Country) resultValue).getName();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // A null constraint returns an empty FilterResults (count 0), which publishResults
            // treats as no match.
            if (constraint != null) {
                // A new list each pass: the one handed to publishResults is never changed here.
                suggestions = new ArrayList<>();
                for (Country country : allCountries) {
                    // Case-insensitive prefix match: "fr" matches "France" but not "Africa".
                    if (country.getName().toLowerCase().startsWith(constraint.toString().toLowerCase())) {
                        suggestions.add(country);
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = suggestions;
                filterResults.count = suggestions.size();
                return filterResults;
            } else {
                return new FilterResults();
            }
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            List<Country> filterList = (ArrayList<Country>) results.values;
            // Zero matches clear the list; the full set comes back only when a later constraint
            // matches it.
            if (results != null && results.count > 0) {
                // This also empties items, while allCountries still holds every country for the next
                // search.
                clear();
                for (Country item : filterList) {
                    add(item);
                    notifyDataSetChanged();
                }
            } else {
                clear();
                notifyDataSetChanged();
            }
        }
    };

}
