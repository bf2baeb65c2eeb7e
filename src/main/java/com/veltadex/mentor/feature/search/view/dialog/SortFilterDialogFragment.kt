/*
 * Shows a right-side filter panel for search results and posts the chosen price range, appointment
 * type and city as a SortFilterResultEvent. Launch values come from the arguments bundle and are
 * applied to a SortFilterDataHelper. That helper holds all selection state, is saved to JSON
 * across recreation, and feeds the SortFilterAdapter grid. Checkbox and city events from the event
 * bus change the helper and then refresh the list. Each resume reloads the hot-city list from the
 * network and rebuilds the helper's city options.
 */
package com.veltadex.mentor.feature.search.view.dialog

import android.content.Context
import android.graphics.Point
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.veltadex.mentor.R
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.controller.helper.LocationHelper
import com.veltadex.mentor.common.model.action.IgnoreThrowableAction1
import com.veltadex.mentor.common.model.event.CityChoseEvent
import com.veltadex.mentor.common.model.helper.GKEventBus
import com.veltadex.mentor.common.view.dialogfragment.ZHBaseDialogFragment
import com.veltadex.mentor.feature.common.model.SimpleGKErrorHandler
import com.veltadex.mentor.feature.search.model.event.SortFilterResultEvent
import com.veltadex.mentor.feature.search.model.event.TagAppointmentCheckBoxStatusChangeEvent
import com.veltadex.mentor.feature.search.model.event.TagCityCheckBoxStatusChangeEvent
import com.veltadex.mentor.feature.search.model.event.TagPriceCheckBoxStatusChangeEvent
import com.veltadex.mentor.feature.search.model.event.TagSelfEditEvent
import com.veltadex.mentor.feature.search.model.helper.SortFilterDataHelper
import com.veltadex.mentor.feature.search.view.adapter.SortFilterAdapter
import com.veltadex.mentor.mentorboardv1.Mentorboardv1NetManager
import com.veltadex.mentor.mentorboardv1.api.OPENBOARDApi
import com.veltadex.mentor.mentorboardv1.model.BoardData
import com.veltadex.mentor.mentorboardv1.model.HotCity
import rx.Observable
import rx.functions.Action1
import rx.schedulers.Schedulers
import java.lang.reflect.Type

class SortFilterDialogFragment : ZHBaseDialogFragment() {

    private var textViewReset: TextView? = null
    private var textViewConfirm: TextView? = null
    private var recyclerView: RecyclerView? = null
    private var sortFilterAdapter: SortFilterAdapter? = null
    private var dataHelper: SortFilterDataHelper? = null
    /**
     * Read from the arguments and echoed back unchanged in the SortFilterResultEvent on confirm.
     */
    private var pageId: Int? = null

    /**
     * Gson needs a reflective Type to deserialize the helper, so an anonymous TypeToken subclass
     * supplies it.
     */
    private val dataListDataHelperType: Type
        get() = object : TypeToken<SortFilterDataHelper>() {

        }.type

    private fun createDataListDataHelper(): SortFilterDataHelper {
        return SortFilterDataHelper()
    }

    override fun clearData() {
        super.clearData()
        dataHelper?.clearData()
    }

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_fragment_sort_filter
    }

    /**
     * Restores the helper from saved JSON if there is any, otherwise creates a new one. In both
     * cases the launch arguments are then applied on top, so restored price, appointment and city
     * values are overwritten by the arguments.
     */
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        if (savedInstanceState == null) {
            dataHelper = createDataListDataHelper()
        } else {
            var gson = Gson()
            try {
                // A missing "data-helper" string makes Gson return null, which the next check
                // turns into a fresh helper.
                dataHelper = gson.fromJson(savedInstanceState.getString("data-helper"), dataListDataHelperType)
                if (dataHelper == null) {
                    dataHelper = createDataListDataHelper()
                }
            } catch (e: JsonSyntaxException) {
                if (dataHelper == null) {
                    dataHelper = createDataListDataHelper()
                }
            } catch (e: Throwable) {
                // Any other failure still leaves a usable helper before the throwable is rethrown.
                if (dataHelper == null) {
                    dataHelper = createDataListDataHelper()
                }
                throw e
            }
        }

        arguments?.let {
            // Prices arrive in units one hundred times the displayed value and are cut down by
            // integer division. For example, 5000 becomes 50 and 150 becomes 1.
            val minPrice = it.getInt(PARAM_MIN_PRICE) / 100
            val maxPrice = it.getInt(PARAM_MAX_PRICE) / 100

            dataHelper?.let {
                // The price string must be set before initPrice, and appointmentType before
                // initAppointment, because the init calls read these fields.
                it.price = getPriceString(minPrice, maxPrice)
                it.initPrice()
                it.appointmentType = it.getOrderTypeString(this@SortFilterDialogFragment.arguments?.getString(PARAM_APPOINTMENT_TYPE))
                it.initAppointment()
                it.city = this@SortFilterDialogFragment.arguments?.getString(PARAM_CITY)
            }

            pageId = it.getInt(PARAM_PAGE_ID)
        }

        SA_APP_VIEW_SCREEN_HELPER.apply {
            viewScene = "搜索筛选"
            track()
        }
    }

    /**
     * Builds the price label from whole units. (0,0) gives null, meaning no price filter. (50,0)
     * gives "50以上", treating a zero max as open-ended. Any other pair, including (0,50), gives
     * "min-max", such as "50-200".
     */
    private fun getPriceString(minPrice: Int, maxPrice: Int): String? {
        return when {
            (minPrice == 0 && maxPrice == 0) -> {
                null
            }
            (maxPrice == 0) -> {
                "${minPrice}以上"
            }
            else -> {
                "$minPrice-$maxPrice"
            }
        }
    }

    /**
     * Each subscription is tied to the fragment through bindFragment, and its errors go to
     * IgnoreThrowableAction1. Checkbox events carry a list position and a checked status, which
     * the helper applies before the grid is redrawn.
     */
    override fun initSubscription() {
        super.initSubscription()
        addSubscription(
                bindFragment(GKEventBus.createObservable(TagPriceCheckBoxStatusChangeEvent::class.java))
                        .subscribe(Action1 {
                            dataHelper?.updatePriceList(it.position, it.status)
                            updateRecyclerView()
                        }, IgnoreThrowableAction1())
        )
        addSubscription(
                bindFragment(GKEventBus.createObservable(TagAppointmentCheckBoxStatusChangeEvent::class.java))
                        .subscribe(Action1 {
                            dataHelper?.updateAppointmentList(it.position, it.status)
                            updateRecyclerView()
                        }, IgnoreThrowableAction1())
        )
        addSubscription(
                bindFragment(GKEventBus.createObservable(TagCityCheckBoxStatusChangeEvent::class.java))
                        .subscribe(Action1 {
                            dataHelper?.updateCityList(it.position, it.status)
                            updateRecyclerView()
                        }, IgnoreThrowableAction1())
        )
        addSubscription(
                bindFragment(GKEventBus.createObservable(TagSelfEditEvent::class.java))
                        .subscribe(Action1 {
                            // This only opens the picker with the "sort" tag and changes no state.
                            // State changes only when a CityChoseEvent arrives and is handled by
                            // updateCity.
                            LocationHelper.init(activity)
                            LocationHelper.pickCity("sort")
                        }, IgnoreThrowableAction1())
        )
        addSubscription(bindFragment(GKEventBus.createObservable(CityChoseEvent::class.java))
                .subscribe(Action1 {
                    updateCity(it.cityName)
                }, IgnoreThrowableAction1()))
    }

    /**
     * Marks the chosen city as selected, adding it to the options if it is not already there. For
     * example, with cityList [A, B], choosing C appends it at index 2 and calls updateCityList(2,
     * true), while choosing B calls updateCityList(1, true). If the helper is null, only the
     * refresh runs.
     */
    private fun updateCity(cityName: String) {
        dataHelper?.let { helper ->
            helper.city = cityName
            helper.cityList
        }?.run {
            if (contains(cityName)) {
                val i = indexOf(cityName)
                dataHelper?.updateCityList(i, true)
            } else {
                add(cityName)
                dataHelper?.updateCityList(lastIndex, true)
            }
        }
        updateRecyclerView()
    }

    override fun initView(savedInstanceState: Bundle?) {
        textViewReset = findViewById(R.id.text_view_reset)
        textViewConfirm = findViewById(R.id.text_view_confirm)

        textViewReset?.setOnClickListener(object : GKOnClickListener() {
            override fun onClick(viewId: Int, view: View?) {
                // Only the checkbox states are reset here. Nothing is posted and the dialog stays
                // open.
                dataHelper?.resetListStatus()
                updateRecyclerView()
            }
        })
        textViewConfirm?.setOnClickListener(object : GKOnClickListener() {
            override fun onClick(viewId: Int, view: View?) {
                dataHelper?.let {
                    // The result uses the helper's priceInterval, not the price string, together
                    // with the order type mapped back from appointmentType.
                    val price = it.priceInterval
                    val type = it.getOrderType(it.appointmentType)
                    val city = it.city
                    GKEventBus.post(
                            SortFilterResultEvent(
                                    pageId,
                                    price.minPrice,
                                    price.maxPrice,
                                    type,
                                    city
                            )
                    )

                    // sensorTrack runs when at least one of price, appointmentType or city is
                    // non-null. Neither branch runs it when all three are null.
                    if (dataHelper?.price != null) {
                        sensorTrack()
                    } else if (dataHelper?.appointmentType == null) {
                        if (dataHelper?.city != null) {
                            sensorTrack()
                        }
                    } else {
                        sensorTrack()
                    }

                    // The state-loss-tolerant dismiss lets the click close the dialog even if
                    // state has already been saved.
                    dismissAllowingStateLoss()
                }
            }
        })
        //多项列表
        recyclerView = findViewById<RecyclerView>(R.id.recycler_view)?.apply {
            setHasFixedSize(true)
        }

        // The adapter is created before the layout manager, because the span lookup dereferences
        // it with !!.
        sortFilterAdapter = SortFilterAdapter(dataHelper)
        val gridLayoutManager = GridLayoutManager(context, 3).apply {
            // The grid has three columns. Title rows span all three, and every other item takes
            // one cell.
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return if (SortFilterAdapter.ItemViewType.TITLE.ordinal == sortFilterAdapter!!.getItemViewType(
                                    position
                            )) {
                        3
                    } else {
                        1
                    }
                }
            }
        }
        recyclerView?.layoutManager = gridLayoutManager
        recyclerView?.adapter = sortFilterAdapter
    }

    /**
     * Sizes the window as a full-height panel pinned to the end edge, 74.7% of the display width.
     * For example, a 1080 px wide display gives (1080 * 0.747).toInt() = 806 px.
     */
    override fun onStart() {
        super.onStart()
        if (dialog != null) {
            val dialog = dialog
            val window = dialog?.window
            if (window != null) {
                val windowParams = window.attributes
                val wm =
                        context!!.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                val size = Point()
                wm.defaultDisplay.getSize(size)
                val windowWidth = size.x
                windowParams.height = WindowManager.LayoutParams.MATCH_PARENT
                windowParams.width = (windowWidth * 0.747).toInt()
                window.attributes = windowParams
                window.setGravity(Gravity.END)
                window.setWindowAnimations(R.style.sort_filter_dialog_fragment_animation)
            }
        }
    }

    private fun sensorTrack() {

    }

    /**
     * The hot-city list is fetched again on every resume, including when returning from the city
     * picker.
     */
    override fun onResume() {
        super.onResume()
        retrieveData()
    }

    /**
     * The key must match the one read in initData. The whole helper is written as JSON.
     */
    override fun saveInstanceState(outState: Bundle) {
        super.saveInstanceState(outState)
        outState.putString("data-helper", Gson().toJson(dataHelper))
    }

    /**
     * On success, the helper's city list is cleared and replaced with the server's city names,
     * then initCity runs. A null response or null values leave the list unchanged. Errors go to
     * SimpleGKErrorHandler.
     */
    private fun retrieveData() {
        addSubscription(
                bindFragment(hotCityObservable)
                        .subscribe(Action1 { data: BoardData<HotCity>? ->
                            data?.values?.let {
                                dataHelper?.cityList?.clear()
                                for (city in it) {
                                    dataHelper?.cityList?.add(city.citiesName)
                                }
                                dataHelper?.initCity()
                                updateRecyclerView()
                            }
                        }, SimpleGKErrorHandler(context))
        )
    }

    /**
     * Builds a new request for the "hot_cities" config each time it is read, subscribed on the IO
     * scheduler.
     */
    private val hotCityObservable: Observable<BoardData<HotCity>?>
        get() = Mentorboardv1NetManager.getInstance().create(OPENBOARDApi::class.java)
                .getHotCityListConfig("hot_cities")
                .subscribeOn(Schedulers.io())

    /**
     * Before initView sets recyclerView, changes stay only in the helper and are shown once the
     * adapter is attached.
     */
    private fun updateRecyclerView() {
        if (recyclerView != null) {
            sortFilterAdapter?.notifyDataSetChangedManual()
        }
    }

    companion object {
        private const val PARAM_MIN_PRICE = "param_min_price"
        private const val PARAM_MAX_PRICE = "param_max_price"
        private const val PARAM_APPOINTMENT_TYPE = "param_appointment_type"
        private const val PARAM_CITY = "param_city"
        private const val PARAM_PAGE_ID = "param_page_id"

        @JvmStatic
        fun newInstance(minPrice: Int? = 0, maxPrice: Int? = 0, appointmentType: String? = null, city: String? = null, pageId: Int? = 0): SortFilterDialogFragment {
            val bundle = Bundle()
            val dialogFragment = SortFilterDialogFragment()
            bundle.putInt(PARAM_MIN_PRICE, minPrice ?: 0)
            bundle.putInt(PARAM_MAX_PRICE, maxPrice ?: 0)
            bundle.putString(PARAM_APPOINTMENT_TYPE, appointmentType)
            bundle.putString(PARAM_CITY, city)
            bundle.putInt(PARAM_PAGE_ID, pageId ?: 0)
            dialogFragment.setDialogStyle(bundle, STYLE_NORMAL)
            dialogFragment.arguments = bundle
            return dialogFragment
        }
    }
}
