/*
 * Keeps the editable list of image URLs for one fragment page and drives it from event bus events
 * that carry this page's fragmentPageId. A select action asks for storage permissions and, if they
 * are granted, opens the image picker with the current list. A completed selection replaces the
 * list, and a delete action removes one entry. imageList is the same instance handed to the
 * ImageAdapter in initView, so every change mutates it in place and then asks the adapter to
 * refresh. Calling updateData with isInit records the baseline that isModified compares against.
 */
package com.veltadex.mentor.feature.me.helper

import android.Manifest
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.veltadex.mentor.R
import com.veltadex.mentor.common.controller.helper.PermissionsRequestHelper
import com.veltadex.mentor.common.model.action.IgnoreThrowableAction1
import com.veltadex.mentor.common.model.helper.GKEventBus
import com.veltadex.mentor.common.view.fragment.FDFragment
import com.veltadex.mentor.common.view.helper.FDFragmentHelper
import com.veltadex.mentor.feature.image.model.event.SelectImageCompletedEvent
import com.veltadex.mentor.feature.image.view.fragment.SelectImageFragment
import com.veltadex.mentor.feature.me.model.event.DeleteImageAction
import com.veltadex.mentor.feature.me.model.event.SelectImageAction
import com.veltadex.mentor.feature.me.utils.isImageUrlListEqual
import com.veltadex.mentor.feature.me.view.adapter.ImageAdapter

/**
 * storagePermissionRationale is the text passed to the permission request when the storage
 * permissions are asked for.
 */
class ImageEditHelper(fdFragment: FDFragment,
                      private val storagePermissionRationale: String = "在行需要读取外部存储的权限，用来实现选择上传图片的功能"): FDFragmentHelper(fdFragment) {
    private val margin = fdFragment.resources.getDimensionPixelSize(R.dimen.margin_10dp)
    private val maxSelectCount = fdFragment.resources.getInteger(R.integer.edit_introduction_max_select_count)

    private var originImages: List<String>? = null
    private var adapter: ImageAdapter? = null
    val imageList = ArrayList<String>()

    init {
        initSubscription()
    }

    /**
     * Each stream is bound to the fragment through bindFragment and registered with
     * addSubscription, with IgnoreThrowableAction1 as the error handler.
     */
    private fun initSubscription() {
        bindFragment(GKEventBus.createObservable(SelectImageCompletedEvent::class.java))
                .filter { fragmentPageId == it.eventFilter }
                .subscribe({ updateData(it.pictureList) }, IgnoreThrowableAction1())
                .let { addSubscription(it) }

        bindFragment(GKEventBus.createObservable(SelectImageAction::class.java))
                .filter { fragmentPageId == it.eventFilter }
                .flatMap {
                    // flatMap turns each select action into the permission result, so the
                    // subscriber receives one Boolean per request.
                    PermissionsRequestHelper.requestPermissionsWithRationale(fdFragment, storagePermissionRationale,
                            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                }
                .subscribe({
                    if (it) {
                        // The picker gets the page id, so its SelectImageCompletedEvent passes the
                        // filter above and comes back to updateData.
                        SelectImageFragment.newInstance(fragmentPageId, maxSelectCount, imageList,
                                "在行需要使用相机权限，实现“上传简介照片”功能").show()
                    } else {
                        showShortToast("没有权限")
                    }
                }, IgnoreThrowableAction1()).let { addSubscription(it) }

        bindFragment(GKEventBus.createObservable(DeleteImageAction::class.java))
                .filter { fragmentPageId == it.eventFilter }
                .subscribe({ performDelete(it.index) }, IgnoreThrowableAction1())
                .let { addSubscription(it) }
    }

    private fun performDelete(index: Int) {
        // An index at or past the end of the list is ignored; for example, index 3 on a 3-item
        // list does nothing.
        if (index < imageList.size) {
            imageList.removeAt(index)
            updateRecyclerView()
        }
    }

    fun initView() {
        fdFragment?.findViewById<RecyclerView>(R.id.rv_images)?.let {
            adapter = ImageAdapter(imageList, maxSelectCount, fragmentPageId)
            it.adapter = adapter
            // Every item gets a right offset of margin pixels and no other spacing.
            it.addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    outRect.set(0, 0, margin, 0)
                }
            })
        }
    }

    /**
     * The baseline is set only when isInit is true, so later picker results change imageList but
     * leave originImages alone.
     */
    fun updateData(images:List<String>?, isInit: Boolean = false) {
        if (isInit){
            originImages = images
        }
        // The list is cleared and refilled rather than replaced because the adapter was built with
        // this instance. A null images argument leaves it empty.
        imageList.clear()
        images?.let { imageList.addAll(it) }
        updateRecyclerView()
    }

    /**
     * Returns true as soon as the current list no longer matches the baseline; the comparison is
     * done by isImageUrlListEqual.
     */
    fun isModified(): Boolean = !isImageUrlListEqual(originImages, imageList)

    private fun updateRecyclerView() {
        adapter?.updateItemInfoListManually()
    }
}
