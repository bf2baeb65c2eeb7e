/*
 * Lets the user choose a city and keeps the chosen city both in preferences and in the X-CITY API
 * header. pickCity loads the hot-city list, then opens a CityPicker. The picker's callbacks either
 * post a CityChoseEvent for the sort flow, or store the city and post LocateSuccessfullyEvent. The
 * singleton's fields carry state between calls: the weakly held activity set by init, the open
 * picker that notifyLocationResult reports to, the from tag and the isPicking guard. init must run
 * first, because the picker, dialogs, settings jumps and dismissal all take their activity from
 * it.
 */
package com.veltadex.mentor.common.controller.helper

import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.provider.Settings

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

import com.veltadex.mentor.common.GKLog
import com.veltadex.mentor.common.model.ZipData2
import com.veltadex.mentor.common.model.action.IgnoreThrowableAction1
import com.veltadex.mentor.common.model.event.CityChoseEvent
import com.veltadex.mentor.common.model.helper.GKEventBus
import com.veltadex.mentor.common.model.helper.SharedPreferencesHelper
import com.veltadex.mentor.common.view.dialogfragment.ZHBaseConfirmDialog
import com.veltadex.mentor.common.view.helper.ToastHelper
import com.veltadex.mentor.common.view.util.KeyboardUtils
import com.veltadex.mentor.feature.amap.AMapLocationInfo
import com.veltadex.mentor.feature.amap.AutomaticallyLocateCompleteEvent
import com.veltadex.mentor.feature.amap.LocateSuccessfullyEvent
import com.veltadex.mentor.feature.common.model.SimpleGKErrorHandler
import com.veltadex.mentor.feature.network.api.MentorAPIHeadersHelper
import com.veltadex.mentor.feature.sensorsanalytics.controller.helper.SaAppViewScreenHelper
import com.veltadex.mentor.mentorboardv1.Mentorboardv1NetManager
import com.veltadex.mentor.mentorboardv1.api.OPENBOARDApi
import com.veltadex.mentor.mentorboardv1.model.BoardData
import com.zaaach.citypicker.CityPicker
import com.zaaach.citypicker.adapter.OnPickListener
import com.zaaach.citypicker.model.City
import com.zaaach.citypicker.model.HotCity
import com.zaaach.citypicker.model.LocateState
import com.zaaach.citypicker.model.LocatedCity

import java.io.UnsupportedEncodingException
import java.lang.ref.WeakReference
import java.net.URLEncoder

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

object LocationHelper {

    private const val TAG = "LocationHelper"

    private const val VIEW_SCENE = "城市列表"

    /**
     * Held weakly so this singleton does not keep a finished activity alive; getActivity returns
     * null once it is collected.
     */
    private var activityWeakReference: WeakReference<FragmentActivity>? = null

    /**
     * The last picker built by showCityPicker, kept so location results can be reported into its
     * located-city row.
     */
    private var cityPicker: CityPicker? = null

    /**
     * Set while a pickCity load is in flight so repeated taps open only one picker; cleared in
     * doAfterTerminate on both success and error.
     */
    private var isPicking = false

    /**
     * Caller tag from the latest pickCity call; FROM_SORT makes a pick only announce the city
     * instead of persisting it.
     */
    private var from: String? = null

    /**
     * Cache of hot cities that decides whether getHotCityObservable hits the network; it is filled
     * only by transHotCitiesList.
     */
    private var hotCityList = ArrayList<HotCity>()

    const val FROM_SORT = "sort"

    fun init(activity: FragmentActivity?) {
        // Passing null clears the reference, after which every activity-dependent call becomes a
        // no-op or returns false.
        activityWeakReference = activity?.let { WeakReference(it) }
    }

    private fun getActivity() = activityWeakReference?.get()

    fun locateAutomatically() {
        // The flag is written before locating, so the automatic attempt happens at most once per
        // stored preferences, whatever its outcome.
        if (!readHasLocatedAuto()) {
            writeHasLocatedAuto()
            locate(true)
        }
    }

    fun locate(isAutomatically: Boolean = false) {
        // Nothing here finds the device's position (no location SDK), so an automatic run ends at
        // once without a city, as a failed one does.
        if (isAutomatically) GKEventBus.post(AutomaticallyLocateCompleteEvent())
    }

    /**
     * Returns whether locating may go on; a denial explains itself with a dialog only when the
     * user started the attempt, so an automatic run stays silent.
     */
    private fun handleLocationPermission(granted: Boolean, isAutomatically: Boolean): Boolean {
        return if (granted) {
            true
        } else {
            if (!isAutomatically) {
                handleLocationPermissionDeny()
            }
            false
        }
    }

    private fun handleLocationPermissionDeny() {

        // Reports failure to an open picker before the dialog, so its located-city row does not
        // stay in a pending state.
        notifyLocationResult()

        ZHBaseConfirmDialog.Builder().apply {
            title = "打开\"定位权限\"来允许\"在行\"确定您的位置 \n\"在行\"需要使用您的位置来为您推荐行家服务"
            positive = "设置"
            negative = "取消"
            saViewScene = VIEW_SCENE
            saCategoryContent = "权限"
            // The dialog emits true for the positive button; any other value or an error
            // (swallowed by IgnoreThrowableAction1) leaves things as they are.
            build().showObservable().subscribe(
                { if (it == true) jumpToApplicationDetailSettingsPage() },
                IgnoreThrowableAction1())
        }
    }

    fun jumpToApplicationDetailSettingsPage() {
        try {
            getActivity()?.let {
                val intent = Intent()
                // Needed because the intent may be started from a context outside a task; any
                // failure to start it is only logged.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                intent.data = Uri.fromParts("package", it.packageName, null)
                it.startActivity(intent)
            }
        } catch (e: Exception) {
            GKLog.d(TAG, e.message)
        }
    }

    private fun isLocationServiceEnable(): Boolean {

        val activity = getActivity() ?: return false

        // From API 28 LocationManager reports the switch directly; older versions read the
        // LOCATION_MODE secure setting, and a missing setting counts as disabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val locationManager = activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            return locationManager.isLocationEnabled
        } else {
            try {
                val locationMode = Settings.Secure.getInt(activity.contentResolver, Settings.Secure.LOCATION_MODE)
                return locationMode != Settings.Secure.LOCATION_MODE_OFF
            } catch (e: Settings.SettingNotFoundException) {
                GKLog.d(TAG, e.message)
                return false
            }
        }
    }

    /**
     * Same pattern as handleLocationPermission: false stops locating, and only a user-started
     * attempt gets the explanatory dialog.
     */
    private fun handleLocationService(isEnable: Boolean, isAutomatically: Boolean): Boolean {
        return if (isEnable) {
            true
        } else {
            if (!isAutomatically) {
                handleLocationServiceDisable()
            }
            false
        }
    }

    private fun handleLocationServiceDisable() {

        notifyLocationResult()

        ZHBaseConfirmDialog.Builder().apply {
            title = "打开\"定位服务\"来允许\"在行\"确定您的位置 \n\"在行\"需要使用您的位置来为您推荐行家服务"
            positive = "设置"
            negative = "取消"
            saViewScene = VIEW_SCENE
            saCategoryContent = "服务"
            build().showObservable().subscribe(
                { if (it == true) jumpToLocationSourceSettingsPage() },
                IgnoreThrowableAction1())
        }
    }

    fun jumpToLocationSourceSettingsPage() {
        try {
            getActivity()?.let {
                val intent = Intent()
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.action = Settings.ACTION_LOCATION_SOURCE_SETTINGS
                it.startActivity(intent)
            }
        } catch (e: Exception) {
            GKLog.d(TAG, e.message)
        }
    }

    private fun handleLocateResult(locationInfo: AMapLocationInfo) {
        val cityName = handleCityName(locationInfo.city)
        // A null city, or one that is empty after stripping, counts as a failed locate.
        if (cityName.isNullOrEmpty()) {
            ToastHelper.showShortToast("定位失败")
            notifyLocationResult()
        } else {
            // The sort flow only announces the city and closes the picker; it neither stores it
            // nor changes the API header.
            if (from == FROM_SORT) {
                GKEventBus.post(CityChoseEvent(cityName))
                notifyLocationResult(cityName)
                dismissCityPickerDialog()
            } else {
                // geo is "latitude,longitude", e.g. 39.9 and 116.4 become "39.9,116.4".
                handleLocateSuccessImpl(cityName, "${locationInfo.latitude},${locationInfo.longitude}")
            }
        }
    }

    /**
     * Order: update the picker, persist city and geo, set the X-CITY header, then tell listeners;
     * geo defaults to null, so a manual pick clears any stored coordinates.
     */
    private fun handleLocateSuccess(cityName: String?, geo: String? = null) {
        notifyLocationResult(cityName)
        writeCurrentCity(cityName, geo)
        handleAPIHeader(cityName)
        GKEventBus.post(LocateSuccessfullyEvent())
    }

    private fun handleLocationError(errorMsg: String?, isAutomatically: Boolean) {
        // The permission dialog is shown here only for user-started attempts below API 23, and
        // only when the error message begins with the "errorCode = 12" prefix.
        if (!isAutomatically && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (errorMsg?.startsWith("errorCode = 12") == true) {
                handleLocationPermissionDeny()
            }
        }
    }

    private fun handleCityName(cityName: String?): String? {
        // Removes every occurrence of the character 市, so a name that ends with it loses that
        // suffix.
        return cityName?.replace("市", "")
    }

    private fun handleLocateSuccessImpl(cityName: String?, geo: String? = null) {
        // An unchanged city only refreshes the picker, which avoids rewriting preferences and
        // reposting LocateSuccessfullyEvent.
        if (cityName == readCurrentCity()) {
            notifyLocationResult(cityName)
        } else {
            handleLocateSuccess(cityName, geo)
        }
        dismissCityPickerDialog()
    }

    private fun notifyLocationResult(cityName: String? = null) {
        cityPicker?.let {
            val locatedCity = LocatedCity(cityName, null, null)
            // A null or empty name is reported as FAILURE, so notifyLocationResult() with no
            // argument means failure.
            val status = if (cityName.isNullOrEmpty()) LocateState.FAILURE else LocateState.SUCCESS
            it.locateComplete(locatedCity, status)
        }
    }

    fun dismissCityPickerDialog() {
        getActivity()?.let {
            KeyboardUtils.hideSoftInput(it)
            // popBackStackImmediate throws once state is saved, so after onSaveInstanceState the
            // picker is left open rather than crashing.
            if (!it.supportFragmentManager.isStateSaved) {
                it.supportFragmentManager.popBackStackImmediate("CityPicker", FragmentManager.POP_BACK_STACK_INCLUSIVE)
            }
        }
    }

    private fun handleAPIHeader(cityName: String?) {
        try {
            // The header value is the UTF-8 URL-encoded city name, so non-ASCII names reach the
            // header as percent escapes.
            MentorAPIHeadersHelper.getInstance().head("X-CITY", URLEncoder.encode(cityName, "UTF-8"))
        } catch (e: UnsupportedEncodingException) {
            // Do Nothing
        }
    }

    fun pickCity(from: String? = null) {
        // from is overwritten even when a load is already running, so the newest caller's tag
        // governs that picker's callbacks.
        this.from = from
        if (!isPicking) {
            isPicking = true
            getHotCityObservable().map {
                // Pairs the stored city with the fetched board; on the cached path the board is
                // null and the cache is used instead.
                ZipData2(readCurrentCity(), it)
            }.observeOn(AndroidSchedulers.mainThread()).doAfterTerminate {
                isPicking = false
            }.subscribe({
                // A null board skips transHotCitiesList and falls back to the cache, which on a
                // failed or empty fetch may itself be empty.
                showCityPicker(it.data1, it.data2?.transHotCitiesList() ?: hotCityList)
            }, SimpleGKErrorHandler(getActivity()))
        }
    }

    private fun BoardData<com.veltadex.mentor.mentorboardv1.model.HotCity>?.transHotCitiesList(): List<HotCity> {
        // Appends the board's non-null entries to the cache and returns the cache itself, not a
        // copy.
        this?.values?.filterNotNull()?.forEach {
            hotCityList.add(HotCity(it.citiesName, null, null))
        }
        return hotCityList
    }

    // Hot cities are fetched only once; afterwards the cached list is used
    private fun getHotCityObservable(): Observable<BoardData<com.veltadex.mentor.mentorboardv1.model.HotCity>> = if (hotCityList.isEmpty()) {
        // If the response has no values the cache stays empty, so the next pickCity fetches again.
        Mentorboardv1NetManager.getInstance().create(OPENBOARDApi::class.java)
                .getHotCityListConfig("hot_cities")
                .subscribeOn(Schedulers.io())
    } else Observable.just(null)

    private fun showCityPicker(currentCity: String?, hotCities: List<HotCity>?) {
        postCityPickerViewSensors()
        // The picker is stored before it is shown so notifyLocationResult can reach it during this
        // session.
        CityPicker.from(getActivity()).also { cityPicker = it }.enableAnimation(true).apply {
            if (!hotCities.isNullOrEmpty()) {
                setHotCities(hotCities)
            }
            if (!currentCity.isNullOrEmpty()) {
                setLocatedCity(LocatedCity(currentCity, null, null))
            }
            setOnPickListener(object : OnPickListener {

                override fun onLocate() {
                    // Calls locate as a user-started attempt.
                    locate()
                }

                override fun onPick(position: Int, data: City?) {
                    data?.name?.let {
                        if (it.isNotEmpty()) {
                            // Matches handleLocateResult's sort branch: announce, reflect in the
                            // picker, close.
                            if (from == FROM_SORT) {
                                GKEventBus.post(CityChoseEvent(it))
                                notifyLocationResult(it)
                                dismissCityPickerDialog()
                            } else {
                                // Re-picking the stored city changes nothing; a different city
                                // runs the full success path without coordinates.
                                if (it != readCurrentCity()) {
                                    handleLocateSuccess(it)
                                }
                            }
                        }
                    }
                }

                override fun onCancel() {}

            })
        }.show()
    }

    private fun postCityPickerViewSensors() {
        val helper = SaAppViewScreenHelper()
        helper.viewScene = VIEW_SCENE
        helper.track()
    }

    private fun writeCurrentCity(cityName: String?, geo: String? = null) {
        // Both keys are rewritten together, so a null geo replaces any earlier coordinates.
        SharedPreferencesHelper.putString("current_city", cityName)
        SharedPreferencesHelper.putString("current_geo", geo)
    }

    fun readCurrentCity() = SharedPreferencesHelper.getString("current_city")

    private fun writeHasLocatedAuto() {
        SharedPreferencesHelper.putBoolean("is_located_auto", true)
    }

    /**
     * Defaults to false, so the automatic locate runs when the flag has never been written.
     */
    private fun readHasLocatedAuto() = SharedPreferencesHelper.getBoolean("is_located_auto", false)

}
