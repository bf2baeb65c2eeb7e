/*
 * Edits a user's avatar, nickname, title, occupation, city, location and tags, starting from a
 * BasicInfo that newInstance stores as JSON in the arguments. initData parses it and copies its
 * tags into displayingTagList, the working copy that tag pick and delete events change. onResume
 * zips the server's tag tree with the item-list build; resetTagData then fills the picker data and
 * the adapter is refreshed. Bus events matching this pageId route avatar, city and tag changes
 * here. setUpdateMentor writes rows and tags into UpdateMentor, and postUpdateEvent folds the
 * server's Mentor back into basicInfo before broadcasting it.
 */
package com.veltadex.mentor.feature.me.view.fragment

import android.os.Bundle
import android.util.SparseArray
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.veltadex.mentor.common.controller.helper.AdvancedImageSelectHelper
import com.veltadex.mentor.common.model.ZipData2
import com.veltadex.mentor.common.model.action.IgnoreThrowableAction1
import com.veltadex.mentor.common.model.helper.GKEventBus
import com.veltadex.mentor.feature.common.model.SimpleGKErrorHandler
import com.veltadex.mentor.feature.common.model.helper.AccountHelper
import com.veltadex.mentor.feature.me.model.BasicInfo
import com.veltadex.mentor.feature.me.model.PickerViewChildTag
import com.veltadex.mentor.feature.me.model.PickerViewTag
import com.veltadex.mentor.feature.me.model.SimpleEditorItem
import com.veltadex.mentor.feature.me.model.event.BasicInfoEditedEvent
import com.veltadex.mentor.feature.me.model.event.CityPickEvent
import com.veltadex.mentor.feature.me.model.event.DeleteTagEvent
import com.veltadex.mentor.feature.me.model.event.SelectImageAction
import com.veltadex.mentor.feature.me.model.event.TagPickEvent
import com.veltadex.mentor.feature.me.view.adapter.EditBasicInfoAdapter
import com.veltadex.mentor.feature.me.view.viewholder.parseCity
import com.veltadex.mentor.mentorv1.Mentorv1NetManager
import com.veltadex.mentor.mentorv1.api.TAGApi
import com.veltadex.mentor.mentorv1.model.Tag
import com.veltadex.mentor.mentorv1.model.TagChild
import com.veltadex.mentor.mentorv2.model.UpdateMentor
import java.util.concurrent.TimeUnit
import rx.Observable
import rx.functions.Func2
import rx.schedulers.Schedulers

private const val AVATAR_CROP_SIZE = 500

class EditBasicInfoFragment : BaseEditorListFragment() {

    /**
     * Snapshot parsed from the arguments; isEdited and findOriginalValueByItemId compare against
     * it, and updateBasicInfo overwrites it with server values after a save.
     */
    private var basicInfo: BasicInfo? = null

    /**
     * Working copy of the selected tags, changed by pick and delete events; it is set only when
     * the arguments carry BasicInfo JSON.
     */
    private var displayingTagList: ArrayList<com.veltadex.mentor.mentorv1.model.TagChild>? = null

    /**
     * Picker data built by resetTagData: one name per parent tag, one column of choices per parent
     * in the same order, and a lookup from any tag id to its choice.
     */
    private val pickerViewTagList: ArrayList<PickerViewTag> = ArrayList()
    private val pickerViewChildTagList: ArrayList<ArrayList<PickerViewChildTag>> = ArrayList()
    private val pickerViewChildTagSparseArray = SparseArray<PickerViewChildTag>()

    /**
     * Tag row kept outside simpleEditorItemList; its toastText is the message checkContent shows
     * when no tag is chosen.
     */
    private var tagEditorItem: SimpleEditorItem = SimpleEditorItem(7, "专业领域", "请选择领域", null, null)

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)

        val bundle: Bundle? = arguments
        if (bundle != null) {
            val simpleInfoJson: String? = bundle.getString(PARAM_BASIC_INFO)
            if (simpleInfoJson != null) {
                this.basicInfo = Gson().fromJson(simpleInfoJson, BasicInfo::class.java)
                // A new list filled element by element, so later adds and removes do not touch
                // basicInfo.tag, which isEdited compares against.
                this.displayingTagList = ArrayList()
                this.basicInfo?.tag?.let {
                    for (tag in it) {
                        this.displayingTagList!!.add(tag)
                    }
                }
            }
        }

        saPV()
    }

    private fun saPV() {
        SA_APP_VIEW_SCREEN_HELPER.viewScene = "编辑基本资料"
        SA_APP_VIEW_SCREEN_HELPER.track()
    }

    override fun initSubscription() {
        super.initSubscription()

        // Each bus subscription filters on pageId, so events whose eventFilter names another page
        // are dropped.
        this.addSubscription(bindFragment(GKEventBus.createObservable(SelectImageAction::class.java))
                .filter { pageId == it.eventFilter }
                .subscribe({ selectAvatar() }, IgnoreThrowableAction1()))
        this.addSubscription(bindFragment(GKEventBus.createObservable(CityPickEvent::class.java))
                .filter { pageId == it.eventFilter }
                .subscribe({
                    updateCity(it.cityWithProvince)
                }, IgnoreThrowableAction1()))
        this.addSubscription(bindFragment(GKEventBus.createObservable(TagPickEvent::class.java))
                .filter { pageId == it.eventFilter }
                .subscribe({
                    performAddTag(it.tagChildId)
                }, IgnoreThrowableAction1()))
        this.addSubscription(bindFragment(GKEventBus.createObservable(DeleteTagEvent::class.java))
                .filter { pageId == it.eventFilter }
                .subscribe({
                    performDeleteTag(it.tagId)
                }, IgnoreThrowableAction1()))
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        setTitle("编辑基本资料")

        val recyclerView: RecyclerView? = recyclerView
        if (recyclerView != null) {
            recyclerView.adapter = EditBasicInfoAdapter(pageId)
        }

        // When data is already loaded, for example when the view is rebuilt, the adapter is filled
        // right away instead of waiting for onResume.
        if (isRetrieveDataSuccessfully) {
            updateRecyclerView()
        }
    }

    override fun onResume() {
        super.onResume()
        // Loads after a 300 ms timer and tries again on every resume until a load has completed.
        if (!isRetrieveDataSuccessfully) {
            addSubscription(bindFragment(Observable.timer(300, TimeUnit.MILLISECONDS))
                    .subscribe({
                        retrieveData()
                    }, IgnoreThrowableAction1()))
        }
    }

    private fun retrieveData() {
        // zip waits for both the tag fetch and the item-list build, each subscribed on the io
        // scheduler, and emits once both are ready. Completion sets isRetrieveDataSuccessfully; an
        // error clears it so the next onResume retries, and the error goes to
        // SimpleGKErrorHandler.
        addSubscription(bindFragment(Observable.zip(retrieveTagList(), initItemListObservable(), Func2(::ZipData2)))
                .doOnCompleted { isRetrieveDataSuccessfully = true }
                .doOnError { isRetrieveDataSuccessfully = false }
                .subscribe({
                    resetTagData(it.data1)
                    updateRecyclerView()
                }, SimpleGKErrorHandler(this)))
    }

    private fun resetTagData(tagList: List<Tag>?) {
        // Rebuilds all three picker structures from scratch. Example: parents A (id 1, children 11
        // and 12) and B (id 2, no children) give names [A, B], columns [[A, 11, 12], [B]] and
        // lookup keys 1, 11, 12 and 2. A null or empty list leaves everything empty, so no tag can
        // be added.
        this.pickerViewTagList.clear()
        this.pickerViewChildTagList.clear()
        this.pickerViewChildTagSparseArray.clear()
        if (tagList != null && tagList.isNotEmpty()) {
            for (tag: Tag in tagList) {
                this.pickerViewTagList.add(PickerViewTag(tag.name))

                val pickerViewChildTagList = ArrayList<PickerViewChildTag>()
                // the parent tag itself is offered as the first choice of its own column
                val padding = PickerViewChildTag(tag.id, tag.name)
                pickerViewChildTagList.add(padding)
                // Parent ids are stored in the lookup too, so picking the first entry of a column
                // adds the parent tag itself; an id seen twice keeps the last entry put.
                pickerViewChildTagSparseArray.put(padding.tagId, padding)

                for (tagChild: TagChild in tag.children) {
                    val pickerViewChildTag = PickerViewChildTag(tagChild.id, tagChild.name)
                    pickerViewChildTagList.add(pickerViewChildTag)
                    pickerViewChildTagSparseArray.put(pickerViewChildTag.tagId, pickerViewChildTag)
                }
                this.pickerViewChildTagList.add(pickerViewChildTagList)
            }
        }
    }

    private fun initItemListObservable(): Observable<Unit> {
        // Wraps initItemList so that it runs on the io scheduler beside the tag fetch; the Unit
        // result only marks completion.
        return Observable.just(this.basicInfo)
                .subscribeOn(Schedulers.io())
                .map<Unit> {
                    this.initItemList(it)
                }
    }

    /**
     * Mentors get seven rows, with the name shown but not editable and with city and location
     * required; other accounts get avatar, nickname and an optional title and occupation. With a
     * null basicInfo, simpleEditorItemList is left as it was.
     */
    private fun initItemList(basicInfo: BasicInfo?) {
        if (basicInfo != null) {
            val avatarItem = SimpleEditorItem(0, "头像", "头像不能为空", null, basicInfo.avatar)
            val nicknameItem = SimpleEditorItem(1, "昵称", "请填写昵称", "输入昵称", basicInfo.nickname)
            if (AccountHelper.getInstance().isMentor) {
                this.simpleEditorItemList = arrayOf(avatarItem, nicknameItem,
                        SimpleEditorItem(2, "行家姓名", "", null, basicInfo.name, isEditable = false),
                        SimpleEditorItem(3, "头衔职位", "请填写头衔", "输入职位", basicInfo.title),
                        SimpleEditorItem(4, "任职机构", "请填写任职机构", "输入任职机构", basicInfo.occupation),
                        SimpleEditorItem(5, "城市", "请填写城市", "选择所在城市", basicInfo.city),
                        SimpleEditorItem(6, "活动区域", "请填写活动区域", "输入活动区域", basicInfo.location))
            } else {
                this.simpleEditorItemList = arrayOf(avatarItem, nicknameItem,
                        SimpleEditorItem(3, "头衔职位", "", "输入职位", basicInfo.title, isRequired = false),
                        SimpleEditorItem(4, "任职机构", "", "输入任职机构", basicInfo.occupation, isRequired = false))
            }
        }
    }

    private fun updateRecyclerView() {
        val recyclerView: RecyclerView? = recyclerView
        val editBasicInfoAdapter: EditBasicInfoAdapter? = recyclerView?.adapter as? EditBasicInfoAdapter
        // The tag row and picker data go to the adapter separately from the item rows.
        editBasicInfoAdapter?.updateItemInfoList(simpleEditorItemList!!,
                tagEditorItem,
                displayingTagList!!,
                pickerViewTagList,
                pickerViewChildTagList)
    }

    private fun retrieveTagList(): Observable<List<Tag>> {
        // getTags is called with a null argument and subscribed on the io scheduler.
        return Mentorv1NetManager.getInstance().create(TAGApi::class.java)
                .getTags(null)
                .subscribeOn(Schedulers.io())
    }

    /**
     * Besides the parent's row check, tags count as edited when the count or any id at the same
     * position differs, so order matters. Example: original ids [3, 5] against [3, 7] or [5, 3] is
     * edited; [3, 5] again is not.
     */
    override fun isEdited(): Boolean {
        if (super.isEdited()) {
            return true
        }

        val originalTagList: List<TagChild>? = this.basicInfo?.tag
        val displayingTagList: ArrayList<TagChild>? = this.displayingTagList
        // tagList 的主要表达 tag:child 的id；本质为一一对应的关系
        if ((originalTagList?.size ?: 0) != (displayingTagList?.size ?: 0)) {
            return true
        } else if (originalTagList != null) {
            for ((index: Int, originalTag: TagChild) in originalTagList.withIndex()) {
                // The sizes matched above, so every index of the original list exists in
                // displayingTagList.
                val newTag: TagChild = displayingTagList!![index]
                if (originalTag.id != newTag.id) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Ids follow the rows built in initItemList; the tag row is compared separately in isEdited.
     */
    override fun findOriginalValueByItemId(itemId: Int): String? {
        return when (itemId) {
            0 -> basicInfo?.avatar
            1 -> basicInfo?.nickname
            2 -> basicInfo?.name
            3 -> basicInfo?.title
            4 -> basicInfo?.occupation
            5 -> basicInfo?.city
            6 -> basicInfo?.location
            else -> null
        }
    }

    override fun checkContent(): Boolean {
        if (!super.checkContent()) {
            return false
        }

        // A null working list counts as empty.
        if (this.displayingTagList == null || this.displayingTagList!!.isEmpty()) {
            showShortToast(this.tagEditorItem.toastText)
            return false
        }
        return true
    }

    /**
     * Holds at most one entry, the avatar row's current value, and is empty when that value is
     * null or empty.
     */
    override val imageList: List<String>?
        get() {
        val imageList: ArrayList<String> = ArrayList()
        val iconUrl: String? = findEditorValueByItemId(0)
        if (iconUrl != null && iconUrl.isNotEmpty()) {
            imageList.add(iconUrl)
        }
        return imageList
        }

    override fun setUpdateMentor(updateMentor: UpdateMentor, imageList: List<String>?) {
        // The avatar is the first image passed in, or null when none.
        updateMentor.avatar = if (imageList.isNullOrEmpty()) null else imageList!![0]

        val simpleEditorItemList: Array<SimpleEditorItem>? = this.simpleEditorItemList
        if (simpleEditorItemList != null) {
            // The name row (id 2) and the avatar row are not copied in this loop; for non-mentors
            // the city and location rows are absent, so those fields stay unset.
            for (item: SimpleEditorItem in simpleEditorItemList) {
                when (item.id) {
                    1 -> updateMentor.nickname = item.content
                    3 -> updateMentor.title = item.content
                    4 -> updateMentor.occupation = item.content
                    // The city row's text passes through parseCity before it is sent.
                    5 -> updateMentor.city = parseCity(item.content)
                    6 -> updateMentor.location = item.content
                }
            }
        }

        // Tags become mentorv2 TagChild objects with the same id and name; with no working list an
        // empty list is sent.
        val tagList: ArrayList<com.veltadex.mentor.mentorv2.model.TagChild> = ArrayList()
        this.displayingTagList?.let {
            for (tag in it) {
                val tagV2: com.veltadex.mentor.mentorv2.model.TagChild = com.veltadex.mentor.mentorv2.model.TagChild()
                tagV2.id = tag.id
                tagV2.name = tag.name
                tagList.add(tagV2)
            }
        }
        updateMentor.tags = tagList
    }

    override fun postUpdateEvent(mentor: com.veltadex.mentor.mentorv2.model.Mentor) {
        // basicInfo is updated first, so the event carries the saved values.
        updateBasicInfo(mentor)

        GKEventBus.post(BasicInfoEditedEvent(this.basicInfo!!))
    }

    /**
     * The name is left as it was, since initItemList makes that row read-only.
     */
    private fun updateBasicInfo(mentor: com.veltadex.mentor.mentorv2.model.Mentor) {
        this.basicInfo?.let {
            it.avatar = mentor.avatar
            it.nickname = mentor.nickname
            it.title = mentor.title
            it.occupation = mentor.occupation
            it.city = mentor.city
            it.location = mentor.location
            it.tag = mentor.tags.convertTagChild2V1()
        }
    }

    /**
     * Returns null when displayingTagList is null or empty; otherwise it maps each mentorv2 tag on
     * the receiver to a mentorv1 TagChild with the same id and name.
     */
    private fun List<com.veltadex.mentor.mentorv2.model.TagChild>?.convertTagChild2V1(): List<com.veltadex.mentor.mentorv1.model.TagChild>? {
        return if (displayingTagList != null && displayingTagList!!.isNotEmpty()) {
            this!!.map {
                val tagChild: com.veltadex.mentor.mentorv1.model.TagChild = com.veltadex.mentor.mentorv1.model.TagChild()
                tagChild.id = it.id
                tagChild.name = it.name
                tagChild
            }
        } else null
    }

    private fun updateCity(cityWithProvince: String?) {
        // Records the city with performChange, then redraws only row 5.
        performChange(5, cityWithProvince)
        val recyclerView: RecyclerView? = recyclerView
        (recyclerView?.adapter as? EditBasicInfoAdapter)?.updateItemById(5)
    }

    /**
     * Removes the first tag whose id matches and redraws the tag row; with no match nothing
     * changes.
     */
    private fun performDeleteTag(tagId: Int) {
        this.displayingTagList?.let {
            val iterator: MutableIterator<TagChild> = it.iterator()
            while (iterator.hasNext()) {
                val id: Int? = iterator.next().id
                if (id != null && id == tagId) {
                    iterator.remove()
                    updateTagsItem()
                    return
                }
            }
        }
    }

    private fun selectAvatar() {
        // Asks for an image cropped to 500 by 500 and shows a permission message; a null or empty
        // result leaves the avatar unchanged.
        addSubscription(bindFragment(AdvancedImageSelectHelper.selectImageWithCrop(activity!!, 500, 500, "在行需要获取存储权限，以实现上传头像功能"))
                .subscribe({
                    if (it != null && it.isNotEmpty()) {
                        updateAvatarImage(it)
                    }
                }, SimpleGKErrorHandler(this, true)))
    }

    /**
     * Adds a tag only when it is not already shown and its id exists in the picker lookup, so
     * picks made before the tag tree has loaded do nothing.
     */
    private fun performAddTag(tagId: Int?) {
        if (!containsTag(tagId)) {
            findTagChildById(tagId)?.let {
                displayingTagList?.add(it)
                updateTagsItem()
            }
        }
    }

    /**
     * Returns false when tagId or the working list is null.
     */
    private fun containsTag(tagId: Int?): Boolean {
        tagId?.let {
            displayingTagList?.let {
                for (tagChild in it) {
                    if (tagChild.id != null && tagChild.id == tagId) {
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * Builds a new mentorv1 TagChild from the picker entry, or returns null when the id is null or
     * not in the lookup.
     */
    private fun findTagChildById(tagId: Int?): TagChild? {
        if (tagId != null) {
            val pickerViewChildTag: PickerViewChildTag? = pickerViewChildTagSparseArray[tagId]
            if (pickerViewChildTag != null) {
                val tagChild: TagChild = TagChild()
                tagChild.id = pickerViewChildTag.tagId
                tagChild.name = pickerViewChildTag.tagName
                return tagChild
            }
        }
        return null
    }

    /**
     * Row 7 is the tag row, so only it is redrawn.
     */
    private fun updateTagsItem() {
        val recyclerView: RecyclerView? = recyclerView
        (recyclerView?.adapter as? EditBasicInfoAdapter)?.updateItemById(7)
    }

    /**
     * Records the new avatar under row 0 with performChange and redraws that row.
     */
    private fun updateAvatarImage(image: String?) {
        performChange(0, image)
        val recyclerView: RecyclerView? = recyclerView
        (recyclerView?.adapter as? EditBasicInfoAdapter)?.updateItemById(0)
    }

    companion object {

        private const val PARAM_BASIC_INFO: String = "param_basic_info"

        /**
         * Builds the BasicInfo from the mentorv1 Mentor and stores it as JSON under
         * PARAM_BASIC_INFO.
         */
        fun newInstance(mentor: com.veltadex.mentor.mentorv1.model.Mentor): EditBasicInfoFragment {
            val fragment: EditBasicInfoFragment = EditBasicInfoFragment()
            val bundle: Bundle = Bundle()

            // A null or empty avatar falls back to the signed-in account's avatar.
            val avatarUrl: String? = if (mentor.avatar != null && mentor.avatar!!.isNotEmpty()) mentor.avatar else AccountHelper.getInstance().accountDetail.avatar
            val basicInfo: BasicInfo = BasicInfo(avatarUrl, mentor.name, mentor.nickname, mentor.title, mentor.occupation, mentor.city, mentor.location, mentor.tags)
            bundle.putString(PARAM_BASIC_INFO, Gson().toJson(basicInfo))

            fragment.arguments = bundle

            return fragment
        }
    }
}
