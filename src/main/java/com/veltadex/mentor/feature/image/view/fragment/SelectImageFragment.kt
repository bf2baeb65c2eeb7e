/*
 * Lets the user pick images from the device's JPEG and PNG gallery or take a new photo, then
 * returns the chosen paths to the page that opened it. About 300 ms after initData, a MediaStore
 * CursorLoader starts and fills pictures, newest first. The adapter gets pictures, pictureSelected
 * and maxSelectNum, and this fragment then changes those lists and refreshes the adapter. Snapshot
 * and selection requests arrive as bus events filtered by pageId. Pressing OK posts a
 * SelectImageCompletedEvent tagged with sourcePageId and pops the fragment.
 */
package com.veltadex.mentor.feature.image.view.fragment

import android.Manifest
import android.media.MediaScannerConnection
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import androidx.loader.app.LoaderManager
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader
import androidx.recyclerview.widget.RecyclerView
import com.veltadex.mentor.R
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.controller.helper.PermissionsRequestHelper
import com.veltadex.mentor.common.controller.helper.PhotoCaptureHelper
import com.veltadex.mentor.common.model.action.IgnoreThrowableAction1
import com.veltadex.mentor.common.model.helper.GKEventBus
import com.veltadex.mentor.common.view.fragment.FDFragment
import com.veltadex.mentor.feature.file.controller.util.FilePathBuilder
import com.veltadex.mentor.feature.image.model.event.SelectImageCompletedEvent
import com.veltadex.mentor.feature.image.model.event.SelectImageEvent
import com.veltadex.mentor.feature.image.model.event.SnapshotEvent
import com.veltadex.mentor.feature.image.view.adapter.SelectImagePictureAdapter
import com.veltadex.mentor.feature.image.view.viewholder.PictureViewHolder
import android.database.Cursor
import java.util.concurrent.TimeUnit
import rx.Observable

class SelectImageFragment : FDFragment(), LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * newInstance writes these same keys as literal strings, so a rename must change both places.
     */
    private val ARG_SOURCE_PAGE_ID = "source_page_id"

    private val ARG_MAX_SELECT_NUM = "max_select_num"

    private val ARG_SELECTED_IMAGES = "selected_images"

    private val ARG_PERMISSION_RATIONALE = "permission_rationale"

    private var sourcePageId: Int? = 0

    /**
     * newInstance stores Int.MAX_VALUE when no limit is given, and updateTitleBar reads that value
     * as "unlimited".
     */
    private var maxSelectNum: Int? = 0

    /**
     * Not null after initData, so the add and remove results in the SelectImageEvent handler are
     * real booleans rather than the false fallback.
     */
    private var pictureSelected: ArrayList<String>? = null

    private var permissionRationale: String? = null

    private val pictures: ArrayList<String> by lazy { ArrayList<String>() }

    private var text_view_ok: TextView? = null

    private var recycler_view: RecyclerView? = null

    private val LOADER_ID = 112233

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        sourcePageId = arguments?.getInt(ARG_SOURCE_PAGE_ID)
        maxSelectNum = arguments?.getInt(ARG_MAX_SELECT_NUM)
        pictureSelected = arguments?.getStringArrayList(ARG_SELECTED_IMAGES)
        permissionRationale = arguments?.getString(ARG_PERMISSION_RATIONALE)
        if (pictureSelected == null) {
            pictureSelected = ArrayList()
        }
        initLoader()
    }

    private fun initLoader() {
        // The delayed start is tied to the fragment through bindFragment, and any error in the
        // timer is ignored.
        addSubscription(bindFragment(Observable.timer(300L, TimeUnit.MILLISECONDS))
                .subscribe({
                    // If a loader with this id already exists, initLoader reuses it instead of
                    // making a new query.
                    LoaderManager.getInstance(this@SelectImageFragment).initLoader(LOADER_ID, null, this@SelectImageFragment)
                }, IgnoreThrowableAction1()))
    }

    override fun initSubscription() {
        super.initSubscription()
        //点击拍照按钮
        addSubscription(bindFragment(GKEventBus.createObservable(SnapshotEvent::class.java))
                .filter { it.eventFilter == pageId }
                .flatMap {
                    // Emits the permission result as a Boolean, which the next step turns into a
                    // capture or an error.
                    PermissionsRequestHelper
                            .requestPermissionsWithRationale(this@SelectImageFragment.activity, permissionRationale?: "需要获取相机权限以拍摄照片", Manifest.permission.CAMERA)
                }
                .flatMap {
                    if (it) {
                        PhotoCaptureHelper.capturePhoto(this@SelectImageFragment.activity, getStorePath())
                    } else {
                        Observable.error(Exception("授权失败"))
                    }
                }
                .doOnError {
                    // The retry below subscribes to the whole chain again, including the bus
                    // observable, so a denied permission or failed capture shows a toast and later
                    // snapshot events are still handled.
                    showShortToast(it.message)
                }
                .retry()
                .subscribe({
                    // The title and selection are left unchanged here. The media store is told
                    // about the new file, and the shot is listed first, at position 1 after the
                    // snapshot item.
                    if (it != null) {
                        MediaScannerConnection.scanFile(context, arrayOf(it.path), null, null)
                        // Placed at index 0 so the shot matches the newest-first order of the
                        // loaded list.
                        pictures.add(0, "file://${it.path}")
                        updateRecyclerView()
                    }
                },  IgnoreThrowableAction1())
        )
        //选择图片
        addSubscription(bindFragment(GKEventBus.createObservable(SelectImageEvent::class.java))
                .filter {
                    it.eventFilter == pageId
                }
                .subscribe({
                    // ArrayList.add allows duplicates and returns true, while remove returns false
                    // for a path not in the list. Deselecting an unselected path therefore
                    // refreshes nothing. No maxSelectNum check is made here.
                    val updated = if (it.isSelect) {
                        pictureSelected?.add(it.path) ?: false
                    } else {
                        pictureSelected?.remove(it.path) ?: false
                    }
                    if (updated) {
                        updateTitleBar()
                        updateItemView(it.path)
                    }
                }, IgnoreThrowableAction1())
        )
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        text_view_ok = findViewById(R.id.text_view_ok) as TextView?
        text_view_ok?.setOnClickListener(gkOnclickListener)
        recycler_view = findViewById(R.id.recycler_view) as RecyclerView?
        recycler_view?.adapter = SelectImagePictureAdapter(pageId, pictures, pictureSelected, maxSelectNum)

        updateTitleBar()
    }

    private fun updateTitleBar() {
        // For example, with a limit of 9 and 2 picks the title is 完成(2/9). With no limit
        // (MAX_VALUE or null) it is 完成(2).
        val title = "完成" + if ((maxSelectNum?: Int.MAX_VALUE) < Int.MAX_VALUE) "(${pictureSelected?.size?:0}/${maxSelectNum?:0})" else "(${pictureSelected?.size?:0})"
        text_view_ok?.text = title
    }

    private fun updateRecyclerView() {
        (recycler_view?.adapter as? SelectImagePictureAdapter)?.notifyDataSetChangedManual()
    }

    /**
     * Only a holder that is attached now is updated. If findViewHolderForAdapterPosition returns
     * null, nothing happens here.
     */
    private fun updateItemView(url: String) {
        val position = (recycler_view?.adapter as? SelectImagePictureAdapter)?.getPosition(url)
        if (position != null) {
            (recycler_view?.findViewHolderForAdapterPosition(position) as? PictureViewHolder)?.updateCheckBox(url, pictureSelected)
        }
    }

    /**
     * Because the views are null after this, the event handlers use safe calls and do nothing when
     * they run later.
     */
    override fun clearView() {
        super.clearView()
        text_view_ok = null
        recycler_view = null
    }

    override fun getViewLayoutId(): Int = R.layout.fragment_select_image

    override fun getBackViewId(): Int {
        return R.id.text_view_cancel
    }

    /**
     * Posts a copy of the selection so later changes to pictureSelected don't reach the receiver.
     * An empty selection is sent as null.
     */
    private val gkOnclickListener : GKOnClickListener = object : GKOnClickListener() {
        override fun onClick(viewId: Int, view: View) {
            when(viewId) {
                R.id.text_view_ok -> {
                    GKEventBus.post(SelectImageCompletedEvent(sourcePageId?:0, if (pictureSelected.isNullOrEmpty()) null else ArrayList(pictureSelected!!)))
                    popBackStack(1)
                }
            }
        }
    }

    private fun getStorePath() : String {
        return FilePathBuilder.buildExternalPublicFilePath(
                "photo",
                null,
                FilePathBuilder.buildSimpleDateFileName(),
                "jpg"
        )
    }

    /**
     * Only the DATA column is queried, for rows whose MIME type is image/jpeg or image/png, sorted
     * by DATE_ADDED descending.
     */
    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        val uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI    //图片
        val projection = arrayOf(MediaStore.Images.ImageColumns.DATA) //路径
        val selection = "${MediaStore.Images.Media.MIME_TYPE} =? or ${MediaStore.Images.Media.MIME_TYPE} =?"
        val selectionArgs = arrayOf("image/jpeg", "image/png")
        return CursorLoader(requireContext(), uri, projection, selection, selectionArgs, MediaStore.Images.Media.DATE_ADDED + " DESC")
    }

    override fun onLoadFinished(loader: Loader<Cursor>, cursor: Cursor?) {
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // The list is cleared only when the cursor has a row. A null or empty cursor keeps
                // the previous pictures, but the adapter is still refreshed. A reload replaces any
                // photo added by the snapshot handler.
                pictures.clear()
                do {
                    // DATA is the only projected column, so its index is valid. Rows with a null
                    // path are skipped.
                    val imagePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA))
                    if (imagePath != null) {
                        pictures.add("file://$imagePath")
                    }
                } while (cursor.moveToNext())
            }
        }
        updateRecyclerView()
    }

    override fun onLoaderReset(loader: Loader<Cursor>) {
        // Clearing the list makes the adapter stop showing rows from the cursor that was released.
        pictures.clear()
        updateRecyclerView()
    }

    companion object {

        /**
         * A null maxSelectNum becomes Int.MAX_VALUE, meaning no limit. A null selectedImages is
         * stored as it is and becomes an empty list in initData.
         */
        fun newInstance(sourcePageId: Int, maxSelectNum: Int? = null, selectedImages: ArrayList<String>?, permissionRationale: String? = null): SelectImageFragment {
            val args = Bundle()
            args.putInt("source_page_id", sourcePageId)
            args.putInt("max_select_num", maxSelectNum?: Int.MAX_VALUE)
            args.putStringArrayList("selected_images", selectedImages)
            args.putString("permission_rationale", permissionRationale)
            return SelectImageFragment().apply {
                arguments = args
            }
        }
    }
}
