/*
 * Shows a side-anchored filter dialog where the user picks a price range, an appointment type and
 * a city, and hands the choice back as a FilterParam when the dialog closes. All selection state
 * lives in one SortFilterDataHelper. It is restored from saved JSON, or else seeded from the
 * FilterParam passed in the arguments. Event-bus checkbox events and city picks update the helper
 * and then refresh the adapter, which reads the same helper. Callers should open it through
 * showObservable, because only that creates the subject that onDismiss feeds and completes.
 */
package com.veltadex.mentor.feature.tag.view.dialog

import android.content.Context
import android.content.DialogInterface
import android.graphics.Point
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.view.WindowManager

import com.veltadex.mentor.R

class FilterDialog : com.veltadex.mentor.common.view.dialogfragment.ZHBaseDialogFragment() {

    /**
     * Shared by the adapter, the event handlers and getFilterResult; saveInstanceState writes it
     * as JSON so it survives recreation.
     */
    private var dataHelper: com.veltadex.mentor.feature.search.model.helper.SortFilterDataHelper? = null

    /**
     * Stays null unless showObservable was used, in which case onDismiss emits nothing.
     */
    private var subject: rx.subjects.SerializedSubject<FilterParam?, FilterParam?>? = null


    /** view **/

    private var textViewReset: android.widget.TextView? = null

    private var textViewConfirm: android.widget.TextView? = null

    private var recyclerView: androidx.recyclerview.widget.RecyclerView? = null

    private var sortFilterAdapter: com.veltadex.mentor.feature.search.view.adapter.SortFilterAdapter? = null


    override fun getViewLayoutId(): Int = R.layout.dialog_fragment_sort_filter

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)

        // Malformed saved JSON is swallowed, leaving dataHelper null so the fallback below builds
        // a fresh helper.
        savedInstanceState?.apply {
            getString(DATA_HELPER_KEY)?.also {
                try {
                    dataHelper = com.google.gson.Gson().fromJson(it, com.veltadex.mentor.feature.search.model.helper.SortFilterDataHelper::class.java)
                } catch (ignore: com.google.gson.JsonSyntaxException) {}
            }
        }

        if (dataHelper == null) {
            dataHelper = com.veltadex.mentor.feature.search.model.helper.SortFilterDataHelper()
            readFilterParam()?.apply {
                // Integer division by 100, so a minPrice of 15050 becomes 150 before it is
                // formatted.
                val min = minPrice?.div(100)
                val max = maxPrice?.div(100)

                dataHelper?.run {
                    price = getPriceString(min, max)
                    initPrice()

                    // The this@apply label reads the FilterParam's fields, because inside run the
                    // helper's own appointmentType and city would otherwise shadow them.
                    appointmentType = getOrderTypeString(this@apply.appointment)
                    initAppointment()

                    city = this@apply.city
                }
            }
        }

        saPV()
    }

    /**
     * Returns null when there are no arguments or the key is absent, which is the case when
     * newInstance got a null param.
     */
    private fun readFilterParam(): FilterParam? {
        return arguments?.run {
            getString(FILTER_PARAM)?.run {
                com.google.gson.Gson().fromJson(this, FilterParam::class.java)
            }
        }
    }


    private fun saPV() {
        SA_APP_VIEW_SCREEN_HELPER.apply {
            viewScene = "分类筛选"
            track()
        }
    }

    override fun saveInstanceState(outState: Bundle) {
        super.saveInstanceState(outState)

        dataHelper?.apply {
            outState.putString(DATA_HELPER_KEY, com.google.gson.Gson().toJson(this))
        }
    }

    /**
     * Traced cases: (100, 500) gives "100-500", (100, null) gives "100以上", (null, 500) gives
     * "0-500", and two nulls give null.
     */
    private fun getPriceString(min: Int?, max: Int?): String? {
        return when {
            min != null && max != null -> "$min-$max"
            min != null -> "${min}以上"
            max != null -> "0-$max"
            else -> null
        }
    }

    override fun initSubscription() {
        super.initSubscription()

        // Every subscription is bound to the fragment lifecycle, and its errors go to
        // IgnoreThrowableAction1 instead of reaching the dialog.
        addSubscription(bindFragment(com.veltadex.mentor.common.model.helper.GKEventBus.createObservable(com.veltadex.mentor.feature.search.model.event.TagPriceCheckBoxStatusChangeEvent::class.java)).subscribe({
            dataHelper?.updatePriceList(it.position, it.status)
            updateRecyclerView()
        }, com.veltadex.mentor.common.model.action.IgnoreThrowableAction1()))

        addSubscription(bindFragment(com.veltadex.mentor.common.model.helper.GKEventBus.createObservable(com.veltadex.mentor.feature.search.model.event.TagAppointmentCheckBoxStatusChangeEvent::class.java))
                .subscribe({
                    dataHelper?.updateAppointmentList(it.position, it.status)
                    updateRecyclerView()
                }, com.veltadex.mentor.common.model.action.IgnoreThrowableAction1()))

        addSubscription(bindFragment(com.veltadex.mentor.common.model.helper.GKEventBus.createObservable(com.veltadex.mentor.feature.search.model.event.TagCityCheckBoxStatusChangeEvent::class.java))
                .subscribe({
                    dataHelper?.updateCityList(it.position, it.status)
                    updateRecyclerView()
                }, com.veltadex.mentor.common.model.action.IgnoreThrowableAction1()))

        addSubscription(bindFragment(com.veltadex.mentor.common.model.helper.GKEventBus.createObservable(com.veltadex.mentor.feature.search.model.event.TagSelfEditEvent::class.java))
                .subscribe({
                    // Starts the city picker tagged "sort"; the picked city returns through the
                    // CityChoseEvent subscription below.
                    com.veltadex.mentor.common.controller.helper.LocationHelper.init(activity)
                    com.veltadex.mentor.common.controller.helper.LocationHelper.pickCity("sort")
                }, com.veltadex.mentor.common.model.action.IgnoreThrowableAction1()))

        addSubscription(bindFragment(com.veltadex.mentor.common.model.helper.GKEventBus.createObservable(com.veltadex.mentor.common.model.event.CityChoseEvent::class.java))
                .subscribe({
                    updateCity(it.cityName)
                }, com.veltadex.mentor.common.model.action.IgnoreThrowableAction1()))
    }

    /**
     * A city already in the list is selected at its index. Otherwise it is appended and selected
     * at lastIndex, so picking C from [A, B] adds it at index 2.
     */
    private fun updateCity(cityName: String) {
        dataHelper?.city = cityName
        dataHelper?.cityList?.apply {
            if (contains(cityName)) {
                dataHelper?.updateCityList(indexOf(cityName), true)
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

        textViewReset?.setOnClickListener(object : com.veltadex.mentor.common.GKOnClickListener() {
            override fun onClick(viewId: Int, view: android.view.View) {
                dataHelper?.resetListStatus()
                updateRecyclerView()
            }
        })

        textViewConfirm?.setOnClickListener(object : com.veltadex.mentor.common.GKOnClickListener() {
            override fun onClick(viewId: Int, view: android.view.View) {
                performConfirm()
            }
        })

        recyclerView = findViewById(R.id.recycler_view)
        recyclerView?.setHasFixedSize(true)

        // The adapter holds this helper instance, so later mutations appear once
        // updateRecyclerView is called.
        sortFilterAdapter = com.veltadex.mentor.feature.search.view.adapter.SortFilterAdapter(dataHelper)

        // Three-column grid in which title rows span all three columns and each option takes one
        // cell.
        androidx.recyclerview.widget.GridLayoutManager(context, 3).apply {
            spanSizeLookup = object : androidx.recyclerview.widget.GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // The non-null assertion depends on sortFilterAdapter being assigned above,
                    // before the layout manager asks for span sizes.
                    return if (sortFilterAdapter!!.getItemViewType(position) == com.veltadex.mentor.feature.search.view.adapter.SortFilterAdapter.ItemViewType.TITLE.ordinal) 3
                    else 1
                }
            }
            recyclerView?.layoutManager = this
        }

        recyclerView?.adapter = sortFilterAdapter
    }

    private fun performConfirm() {

        // The tracking call happens when at least one of price, appointment type or city is set.
        // Dismissal always follows, and it is what delivers the result via onDismiss.
        if(dataHelper?.price == null){
            if(dataHelper?.appointmentType == null){
                if(dataHelper?.city == null){
                }else{
                    sensorTrack()
                }
            }else{
                sensorTrack()
            }
        }else{
            sensorTrack()
        }
        dismissAllowingStateLoss()
    }

    override fun onStart() {
        super.onStart()
        if (dialog != null) {
            dialog?.window?.apply {
                attributes.run params@{
                    (context!!.getSystemService(Context.WINDOW_SERVICE) as WindowManager).run {
                        Point().run {
                            defaultDisplay.getSize(this)
                            width = (x * 0.747).toInt()
                            height = ViewGroup.LayoutParams.MATCH_PARENT
                            // Assigning the edited params back to the window is what makes the new
                            // width and height take effect.
                            this@apply.attributes = this@params
                        }
                    }
                }
                this.setGravity(Gravity.END)
                setWindowAnimations(R.style.sort_filter_dialog_fragment_animation)
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, so the hot-city list is fetched again each time the dialog comes
        // back to the foreground.
        retrieveData()

    }

    private fun retrieveData() {
        // The request is subscribed on the io scheduler, and its errors go to
        // SimpleGKErrorHandler.
        addSubscription(bindFragment(getHotCityObservable())
                .subscribe({ data ->
                    data?.values?.apply {
                        // The city list is rebuilt in response order and then initCity recomputes
                        // its state. A response with null values leaves the helper unchanged.
                        dataHelper?.cityList?.clear()
                        forEach {
                            dataHelper?.cityList?.add(it.citiesName)
                        }
                        dataHelper?.initCity()
                        updateRecyclerView()
                    }
                }, com.veltadex.mentor.feature.common.model.SimpleGKErrorHandler(context)))

    }

    private fun getHotCityObservable(): rx.Observable<com.veltadex.mentor.mentorboardv1.model.BoardData<com.veltadex.mentor.mentorboardv1.model.HotCity>> {
        return com.veltadex.mentor.mentorboardv1.Mentorboardv1NetManager.getInstance().create(com.veltadex.mentor.mentorboardv1.api.OPENBOARDApi::class.java)
                .getHotCityListConfig("hot_cities")
                .subscribeOn(rx.schedulers.Schedulers.io())
    }

    /**
     * Does nothing until initView has assigned recyclerView.
     */
    private fun updateRecyclerView() {
        recyclerView?.apply {
            sortFilterAdapter?.notifyDataSetChangedManual()
        }
    }

    override fun clearData() {
        super.clearData()
        dataHelper?.clearData()
    }

    /**
     * Emits the current selection once and completes the subject. Subscribers must attach to the
     * observable returned by showObservable before dismissal, since a PublishSubject does not
     * replay.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        subject?.run {
            onNext(getFilterResult())
            onCompleted()
        }
    }

    /**
     * Prices come from the helper's priceInterval and the appointment is mapped back through
     * getOrderType. The result is null only when dataHelper is null.
     */
    private fun getFilterResult(): FilterParam? {
        return dataHelper?.run {
            FilterParam(
                minPrice = priceInterval.minPrice,
                maxPrice = priceInterval.maxPrice,
                appointment = getOrderType(appointmentType),
                city = city
            )
        }
    }

    /**
     * A new serialized PublishSubject replaces any earlier one on each call, and show() is called
     * before the subject is returned.
     */
    fun showObservable(): rx.Observable<FilterParam?> {
        subject = rx.subjects.SerializedSubject(rx.subjects.PublishSubject.create<FilterParam?>())
        show()
        return subject!!
    }

    private fun sensorTrack(){
        
    }

    companion object {

        private const val DATA_HELPER_KEY = "data-helper"

        private const val FILTER_PARAM = "filter_param"

        /**
         * The param is stored as JSON under FILTER_PARAM. A null param stores nothing, so the
         * dialog starts from an empty helper.
         */
        fun newInstance(filterParam: FilterParam?): FilterDialog {
            return FilterDialog().apply {
                arguments = Bundle().apply {
                    filterParam?.also {
                        putString(FILTER_PARAM, com.google.gson.Gson().toJson(it))
                    }
                }
            }
        }
    }

     /**
      * Null fields mean that criterion was not chosen.
      */
     data class FilterParam(
             val minPrice: Int? = null,
             val maxPrice: Int? = null,
             val appointment: String? = null,
             val city: String? = null
     )
}
