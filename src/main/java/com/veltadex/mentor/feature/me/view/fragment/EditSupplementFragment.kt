/*
 * Edits a list of image URLs shown in a grid, capped at 20. newInstance stores the starting list
 * in the arguments, and initData copies it both as an untouched original and as the working list
 * that the grid adapter displays. Bus events tagged with this page's pageId drive all changes: a
 * select request asks for storage permissions and then opens the picker for the remaining slots, a
 * pick result appends URLs, and a delete removes one by index, each followed by a grid refresh.
 * The working list is exposed through imageList, copied into UpdateMentor.extraImages, and
 * compared with the original in isEdited.
 */
package com.veltadex.mentor.feature.me.view.fragment

import android.Manifest
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.veltadex.mentor.R
import com.veltadex.mentor.common.controller.helper.PermissionsRequestHelper
import com.veltadex.mentor.common.model.action.IgnoreThrowableAction1
import com.veltadex.mentor.common.model.helper.GKEventBus
import com.veltadex.mentor.feature.image.model.event.SelectImageCompletedEvent
import com.veltadex.mentor.feature.image.view.fragment.SelectImageFragment
import com.veltadex.mentor.feature.me.model.event.DeleteImageAction
import com.veltadex.mentor.feature.me.model.event.SelectImageAction
import com.veltadex.mentor.feature.me.model.event.SupplementEditedEvent
import com.veltadex.mentor.feature.me.utils.isImageUrlListEqual
import com.veltadex.mentor.feature.me.view.adapter.ImageViewPictureAdapter
import com.veltadex.mentor.mentorv2.model.Mentor
import com.veltadex.mentor.mentorv2.model.UpdateMentor

class EditSupplementFragment : BaseUpdateMentorFragment(){

    /**
     * Kept apart from displayingImageList so that isEdited and checkContent can still see the
     * starting list after the working list changes.
     */
    private var originalImageList : MutableList<String>? = null
    private val displayingImageList = ArrayList<String>()
    private var recyclerView: RecyclerView? = null

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // With no arguments or no stored key this stays null; a stored empty array gives an empty
        // list, and neither case adds anything to the working list.
        originalImageList = arguments?.getStringArray(PARAM_IMAGE_LIST)?.toMutableList()
        originalImageList?.let {
            if (it.isNotEmpty()) {
                displayingImageList.addAll(it)
            }
        }
        saPV()
    }

    private fun saPV() {
        SA_APP_VIEW_SCREEN_HELPER.viewScene = "补充资料"
        SA_APP_VIEW_SCREEN_HELPER.track()
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        setTitle("补充资料")
        recyclerView = findViewById(R.id.recycler_view)
        recyclerView!!.addItemDecoration(object : RecyclerView.ItemDecoration(){
            // Half spacing on each side of an item, full spacing above every row but the first
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                val layoutManager = parent.layoutManager
                if (layoutManager is GridLayoutManager) {
                    val itemSpace = resources.getDimensionPixelSize(R.dimen.image_item_space)
                    val layoutPosition = (view.layoutParams as RecyclerView.LayoutParams).viewLayoutPosition
                    val spanCount = layoutManager.spanCount
                    // Integer halving, so an itemSpace of 9 gives 4 on each side and a gap of 8
                    // between neighbours.
                    outRect.right = itemSpace / 2
                    outRect.left = outRect.right
                    // Row index is position divided by spanCount: with 3 spans, position 2 is row
                    // 0 and gets no top offset, while position 3 is row 1 and gets the full
                    // itemSpace.
                    if (layoutPosition / spanCount > 0) {
                        outRect.top = itemSpace
                    } else {
                        outRect.top = 0
                    }
                }
            }
        })
        // The adapter holds the same ArrayList object, so later adds and removes on
        // displayingImageList show up once it is notified.
        val imageViewPictureAdapter = ImageViewPictureAdapter(true, displayingImageList, pageId)
        recyclerView!!.adapter = imageViewPictureAdapter
    }

    override fun initSubscription() {
        super.initSubscription()
        // Each subscription drops events whose eventFilter differs from this fragment's pageId,
        // the same id handed to the adapter and the picker.
        addSubscription(bindFragment(GKEventBus.createObservable(SelectImageAction::class.java))
                .filter { event -> pageId == event.eventFilter }
                .flatMap { _ ->
                    PermissionsRequestHelper.requestPermissionsWithRationale(this@EditSupplementFragment,
                            "在行需要获取存储权限，用来实现上传补充资料功能", Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                }
                .subscribe({ permissionGranted ->
                    if (permissionGranted) {
                        val pickedList = ArrayList<String>()
                        val displayedImageSize = displayingImageList.size
                        // The picker is offered only the free slots: with 7 images shown it gets
                        // 20 - 7 = 13.
                        SelectImageFragment.newInstance(pageId, MAX_IMAGE_SIZE - displayedImageSize, pickedList).show()
                    } else {
                        showShortToast("没有权限")
                    }
                }, IgnoreThrowableAction1()))
        addSubscription(bindFragment(GKEventBus.createObservable(SelectImageCompletedEvent::class.java))
                .filter { event -> pageId == event.eventFilter }
                .subscribe ({ event ->
                    val pictureList = event.pictureList
                    // A null or empty pick result leaves the list alone and skips the refresh.
                    if (pictureList != null && pictureList.isNotEmpty()) {
                        displayingImageList.addAll(pictureList)
                        updateRecyclerView()
                    }
                }, IgnoreThrowableAction1()))
        addSubscription(bindFragment(GKEventBus.createObservable(DeleteImageAction::class.java))
                .filter { event -> pageId == event.eventFilter }
                .subscribe({ event ->
                    val index = event.index
                    // An index outside the list is ignored; with 3 images, index 3 or -1 changes
                    // nothing.
                    if (index in 0 until displayingImageList.size) {
                        displayingImageList.removeAt(index)
                        updateRecyclerView()
                    }
                }, IgnoreThrowableAction1()))
    }

    private fun updateRecyclerView() {
        // Before initView runs, recyclerView is null and the refresh does nothing.
        val adapter = recyclerView?.adapter
        if (adapter is ImageViewPictureAdapter) {
            adapter.notifyDataSetChangedManual()
        }
    }

    /**
     * Returns the live working list itself, not a copy, so callers see later edits.
     */
    override val imageList: List<String>
        get() = displayingImageList

    override fun setUpdateMentor(updateMentor: UpdateMentor, imageList: List<String>?) {
        // Copying into a fresh list keeps updateMentor from sharing the caller's list, and a null
        // imageList becomes an empty list.
        val list = ArrayList<String>()
        if (imageList != null) {
            list.addAll(imageList)
        }
        updateMentor.extraImages = list
    }

    override fun postUpdateEvent(mentor: Mentor) {
        // The posted event carries the extraImages of the mentor passed in.
        GKEventBus.post(SupplementEditedEvent(mentor.extraImages))
    }

    override fun checkContent(): Boolean {
        if (super.checkContent() == false) {
            return false
        }
        // Fails only when both lists are empty; if the original had images and all were deleted,
        // the check still passes.
        if (displayingImageList.isEmpty() && originalImageList.isNullOrEmpty()) {
            showShortToast("补充资料不能为空")
            return false
        }
        return true
    }

    override fun isEdited(): Boolean {
        // Reports an edit whenever isImageUrlListEqual says the original and working lists differ.
        return !isImageUrlListEqual(originalImageList, displayingImageList)
    }

    override fun getViewLayoutId(): Int {
        return R.layout.fragment_edit_supplement
    }

    companion object {

        /**
         * Same key is written in newInstance and read in initData.
         */
        private val PARAM_IMAGE_LIST = "param_image_list"

        private const val MAX_IMAGE_SIZE = 20

        fun newInstance(imageList: List<String>?): EditSupplementFragment {
            val editSupplementFragment = EditSupplementFragment()
            val args = Bundle()
            // A null list leaves the key out of the bundle, which initData then reads as a null
            // original list.
            imageList?.let {
                args.putStringArray(PARAM_IMAGE_LIST, imageList.toTypedArray())
            }
            editSupplementFragment.arguments = args
            return editSupplementFragment
        }
    }
}
