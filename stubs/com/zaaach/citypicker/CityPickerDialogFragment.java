// Part of the CityPicker stand-in (not served by any registry): the picker's dialog, a list of
// the located city and the hot cities.
package com.zaaach.citypicker;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.zaaach.citypicker.adapter.OnPickListener;
import com.zaaach.citypicker.model.City;
import com.zaaach.citypicker.model.HotCity;
import com.zaaach.citypicker.model.LocateState;
import com.zaaach.citypicker.model.LocatedCity;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike CityPicker's real dialog, which lists every city from the library's bundled database with
 * a search box and an index bar, this stub lists only the located-city row and the hot cities
 * passed in.
 */
public class CityPickerDialogFragment extends DialogFragment {
    private final List<HotCity> hotCities = new ArrayList<>();
    private LocatedCity locatedCity;
    private int locateState = LocateState.LOCATING;
    private OnPickListener listener;
    private ArrayAdapter<String> adapter;

    void setUp(List<HotCity> hotCities, LocatedCity locatedCity, OnPickListener listener) {
        this.hotCities.clear();
        this.hotCities.addAll(hotCities);
        this.locatedCity = locatedCity;
        this.locateState = locatedCity != null && locatedCity.getName() != null
                ? LocateState.SUCCESS : LocateState.LOCATING;
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ListView list = new ListView(requireContext());
        adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, rows());
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    if (locateState == LocateState.SUCCESS && locatedCity != null) {
                        pick(0, locatedCity);
                    } else {
                        locateState = LocateState.LOCATING;
                        refresh();
                        if (listener != null) {
                            listener.onLocate();
                        }
                    }
                } else {
                    pick(position, hotCities.get(position - 1));
                }
            }
        });
        return new AlertDialog.Builder(requireContext())
                .setView(list)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                })
                .create();
    }

    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        if (locateState == LocateState.SUCCESS && locatedCity != null) {
            rows.add("当前定位：" + locatedCity.getName());
        } else if (locateState == LocateState.FAILURE) {
            rows.add("定位失败，点击重试");
        } else {
            rows.add("正在定位…");
        }
        for (HotCity city : hotCities) {
            rows.add(city.getName());
        }
        return rows;
    }

    private void refresh() {
        if (adapter != null) {
            adapter.clear();
            adapter.addAll(rows());
        }
    }

    private void pick(int position, City city) {
        dismissAllowingStateLoss();
        if (listener != null) {
            listener.onPick(position, city);
        }
    }

    void locationChanged(LocatedCity location, int state) {
        locatedCity = location;
        locateState = state;
        refresh();
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        if (listener != null) {
            listener.onCancel();
        }
    }
}
