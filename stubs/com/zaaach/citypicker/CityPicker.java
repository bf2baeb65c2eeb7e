// Stand-in for CityPicker 2.x (com.zaaach.citypicker.CityPicker), not served by any registry.
// show() opens a dialog fragment (tag and back-stack entry "CityPicker", as the library) listing
// the located city (tap to locate again while it is unknown) and the hot cities the app passes;
// a pick dismisses the dialog and reports the city to the app's OnPickListener.
package com.zaaach.citypicker;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zaaach.citypicker.adapter.OnPickListener;
import com.zaaach.citypicker.model.HotCity;
import com.zaaach.citypicker.model.LocatedCity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class CityPicker {
    static final String TAG = "CityPicker";

    private final WeakReference<FragmentActivity> activity;
    private boolean enableAnimation;
    private List<HotCity> hotCities = new ArrayList<>();
    private LocatedCity locatedCity;
    private OnPickListener onPickListener;

    private CityPicker(FragmentActivity activity) {
        this.activity = new WeakReference<>(activity);
    }

    public static CityPicker from(FragmentActivity activity) {
        return new CityPicker(activity);
    }

    public CityPicker enableAnimation(boolean enable) {
        this.enableAnimation = enable;
        return this;
    }

    public CityPicker setHotCities(List<HotCity> hotCities) {
        this.hotCities = hotCities == null ? new ArrayList<HotCity>() : new ArrayList<>(hotCities);
        return this;
    }

    public CityPicker setLocatedCity(LocatedCity locatedCity) {
        this.locatedCity = locatedCity;
        return this;
    }

    public CityPicker setOnPickListener(OnPickListener listener) {
        this.onPickListener = listener;
        return this;
    }

    public void show() {
        FragmentActivity host = activity.get();
        if (host == null) {
            return;
        }
        FragmentManager manager = host.getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        Fragment previous = manager.findFragmentByTag(TAG);
        if (previous != null) {
            transaction.remove(previous);
        }
        transaction.addToBackStack(TAG);
        CityPickerDialogFragment fragment = new CityPickerDialogFragment();
        fragment.setUp(hotCities, locatedCity, onPickListener);
        fragment.show(transaction, TAG);
    }

    /** Reports the result of a locate request (state: LocateState.SUCCESS or FAILURE). */
    public void locateComplete(LocatedCity location, int state) {
        FragmentActivity host = activity.get();
        if (host == null) {
            return;
        }
        Fragment fragment = host.getSupportFragmentManager().findFragmentByTag(TAG);
        if (fragment instanceof CityPickerDialogFragment) {
            ((CityPickerDialogFragment) fragment).locationChanged(location, state);
        }
    }
}
