/*
 * Adapter for a grid of city names. Each cell is a centred TextView; tapping it saves the name
 * under the "city" preference key, then posts SWITCH_CITY to the discovery and discovery-centre
 * screens, and GO_BACK to the city chooser.
 */
package com.veltadex.mentor.ui.a;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veltadex.mentor.core.message.MessageCenter;
import com.veltadex.mentor.feature.account.data.local.PreferenceStore;
import com.veltadex.mentor.model.CityItem;

import java.util.List;

/**
 * The city chooser's grid: one name per city. Picking one stores it as "city", tells the screens
 * that show a city (SWITCH_CITY) and closes the chooser (GO_BACK).
 */
public class CityGridAdapter extends BaseAdapter {

    private final List<CityItem> cities;

    public CityGridAdapter(List<CityItem> cities) {
        this.cities = cities;
    }

    @Override
    public int getCount() {
        return cities.size();
    }

    @Override
    public Object getItem(int position) {
        return cities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only if it is a TextView; otherwise a new one is made from the
        // parent's context.
        TextView cityView = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
        cityView.setGravity(Gravity.CENTER);
        // Padding is in pixels: 24 above and below, none at the sides.
        cityView.setPadding(0, 24, 0, 24);
        // The name is read now and captured in the listener, so a tap stores the name that was
        // bound to this cell.
        final String city = cities.get(position).getName();
        cityView.setText(city);
        cityView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The city is saved before the messages are posted, so screens reacting to
                // SWITCH_CITY can read the new value.
                PreferenceStore.getInstance().putString("city", city);
                MessageCenter.getInstance().post(MessageCenter.MessageTarget.FRAGMENT_DISCOVERY_CENTER, MessageCenter.MessageCode.SWITCH_CITY);
                MessageCenter.getInstance().post(MessageCenter.MessageTarget.FRAGMENT_DISCOVERY, MessageCenter.MessageCode.SWITCH_CITY);
                // GO_BACK is posted last, after both screens have been told of the change.
                MessageCenter.getInstance().post(MessageCenter.MessageTarget.FRAGMENT_CHOOSE_CITY, MessageCenter.MessageCode.GO_BACK);
            }
        });
        return cityView;
    }
}
