/*
 * Shows the signed-in account's profile as an editable list of sections and keeps the mentor being
 * edited in an EditMyInformationDataHelper, which the list adapter also reads. Editing screens
 * report changes as GKEventBus events; the handlers here write them into the helper's mentor, set
 * isEdit and redraw the list. Checkbox toggles and deletions are sent straight away by a PUT to
 * the v2 endpoint, and the mentor returned by the server replaces the local copy. Committing sends
 * the helper's updateMentor with action "review". The helper survives recreation as Gson JSON in
 * the saved state, and a v1 fetch reloads the mentor when the fragment resumes.
 */
package com.veltadex.mentor.feature.me.view.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.veltadex.mentor.R
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.OnBackPressedListener
import com.veltadex.mentor.common.model.action.IgnoreThrowableAction1
import com.veltadex.mentor.common.model.helper.GKEventBus
import com.veltadex.mentor.common.model.helper.SharedPreferencesHelper
import com.veltadex.mentor.common.util.ModelUtil
import com.veltadex.mentor.common.view.fragment.FDSwipeRefreshListFragment
import com.veltadex.mentor.common.view.util.KeyboardUtils
import com.veltadex.mentor.feature.common.model.SimpleGKErrorHandler
import com.veltadex.mentor.feature.common.model.helper.AccountHelper
import com.veltadex.mentor.feature.me.model.EditMyInformationDataHelper
import com.veltadex.mentor.feature.me.model.ShowMentorReviewStatusHelperEvent
import com.veltadex.mentor.feature.me.model.event.AchievementEditedEvent
import com.veltadex.mentor.feature.me.model.event.BasicInfoEditedEvent
import com.veltadex.mentor.feature.me.model.event.ChexBoxStatusChangeEvent
import com.veltadex.mentor.feature.me.model.event.DeleteItemEvent
import com.veltadex.mentor.feature.me.model.event.EditItemEvent
import com.veltadex.mentor.feature.me.model.event.EducationEditedEvent
import com.veltadex.mentor.feature.me.model.event.HideKeyboardSoftInputEvent
import com.veltadex.mentor.feature.me.model.event.IntroductionEditedEvent
import com.veltadex.mentor.feature.me.model.event.JobEditedEvent
import com.veltadex.mentor.feature.me.model.event.ProjectExperienceEditedEvent
import com.veltadex.mentor.feature.me.model.event.RefreshReviewStatusEvent
import com.veltadex.mentor.feature.me.model.event.SupplementEditedEvent
import com.veltadex.mentor.feature.me.model.event.TopicEditedEvent
import com.veltadex.mentor.feature.me.view.adapter.EditMyInformationListAdapter
import com.veltadex.mentor.feature.me.view.dialogfragment.CommitInformationProgressDialogFragment
import com.veltadex.mentor.feature.me.view.dialogfragment.RemindSubmitMentorInfoDialog
import com.veltadex.mentor.feature.me.view.dialogfragment.BaseSecondConfirmDialog
import com.veltadex.mentor.feature.sensorsanalytics.controller.util.AppClickUtils
import com.veltadex.mentor.mentorv1.Mentorv1NetManager
import com.veltadex.mentor.mentorv1.model.Mentor
import com.veltadex.mentor.mentorv2.Mentorv2NetManager
import com.veltadex.mentor.mentorv2.api.MENTORApi
import com.veltadex.mentor.mentorv2.model.UpdateMentor
import com.veltadex.mentor.mentorv2.model.UpdateMentorProfileSettings

import java.lang.reflect.Type
import java.util.concurrent.TimeUnit

import kotlin.jvm.JvmStatic

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Built on the swipe-refresh list base, which calls the initData, initView, initSubscription,
 * refreshData and saveInstanceState overrides below; the swipe gesture is switched off in
 * initView, so loading starts from onResume instead.
 */
class EditMyInformationFragment() :
    FDSwipeRefreshListFragment<EditMyInformationListAdapter>(), OnBackPressedListener {

    companion object {
        /**
         * JvmStatic lets Java callers write EditMyInformationFragment.newInstance() without going
         * through Companion.
         */
        @JvmStatic
        fun newInstance(): EditMyInformationFragment {
            return EditMyInformationFragment()
        }
    }

    /**
     * The anonymous TypeToken subclass captures the generic type so Gson can rebuild the saved
     * JSON as an EditMyInformationDataHelper; each access makes a new token.
     */
    private val dataListDataHelperType: Type
        get() = object : TypeToken<EditMyInformationDataHelper>() {

        }.type

    /**
     * Holds the mentor under edit, the isEdit flag and the updateMentor payload; the adapter is
     * built from this reference, so it sees field changes made through it, such as mentor being
     * replaced.
     */
    private var dataHelper: EditMyInformationDataHelper? = null
    /**
     * Gates refreshAutomatically: false on a fresh start, otherwise restored from the bundle with
     * false as the default.
     */
    private var refreshDataSuccessfullyForLastTime: Boolean = false

    /**
     * Submit-for-review button; its label and enabled state follow the loaded reviewStatus through
     * updateTextViewCommit.
     */
    private var textViewCommit: TextView? = null

    private fun createDataDataHelper(): EditMyInformationDataHelper {
        return EditMyInformationDataHelper()
    }

    override fun createRecyclerAdapter(): EditMyInformationListAdapter {
        return EditMyInformationListAdapter(dataHelper, pageId, SA_APP_VIEW_SCREEN_HELPER)
    }

    /**
     * On a fresh start it resets mode and the refresh flag and creates an empty helper; on restore
     * it reads them back from the bundle and parses the helper JSON.
     */
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        if (savedInstanceState == null) {
            mode = "refresh"
            refreshDataSuccessfullyForLastTime = false
            dataHelper = createDataDataHelper()
        } else {
            val gson = Gson()
            mode = savedInstanceState.getString("mode", "refresh")
            refreshDataSuccessfullyForLastTime = savedInstanceState
                .getBoolean("refresh-data-successfully-for-last-time", false)
            try {
                // Gson returns null for a null string, so a missing "data-helper" key lands in the
                // null check below and gets an empty helper.
                dataHelper = gson.fromJson<EditMyInformationDataHelper>(savedInstanceState.getString("data-helper"), dataListDataHelperType)
                if (dataHelper == null) {
                    dataHelper = createDataDataHelper()
                }
            } catch (e: JsonSyntaxException) {
                // Malformed JSON is not fatal: any existing helper is kept, otherwise an empty one
                // is created.
                if (dataHelper == null) {
                    dataHelper = createDataDataHelper()
                }
            } catch (e: Throwable) {
                if (dataHelper == null) {
                    dataHelper = createDataDataHelper()
                }
                // Any other failure still leaves a non-null helper behind before the error is
                // rethrown to the caller.
                throw e
            }
        }
        //SA
        val helper = SA_APP_VIEW_SCREEN_HELPER
        // Picks one of two scene labels for the screen-view event depending on whether the account
        // is a mentor; id and name come from the account detail, and track() sends the event.
        helper.viewScene = if (AccountHelper.getInstance().isMentor) "个人名片编辑" else "学员主页"
        helper.contentId = AccountHelper.getInstance().accountDetail.uid
        helper.contentName = AccountHelper.getInstance().accountDetail.name
        helper.track()
    }

    /**
     * Every subscription is tied to the fragment lifecycle through bindFragment, and handler
     * errors go to IgnoreThrowableAction1, so a failing event does not end the subscription chain
     * with an error.
     */
    override fun initSubscription() {

        addSubscription(bindFragment(GKEventBus.createObservable(HideKeyboardSoftInputEvent::class.java))
                .subscribe({ hideKeyboardSoftInputEvent -> KeyboardUtils.hideSoftInput(activity) }, IgnoreThrowableAction1()))

        // Unlike the section handlers below, this handler does not set isEdit itself.
        addSubscription(bindFragment(GKEventBus.createObservable(BasicInfoEditedEvent::class.java))
                .subscribe({ basicInfoEditedEvent ->
                    dataHelper?.updateBasicInfo(basicInfoEditedEvent.basicInfo)
                    updateRecyclerView()
                }, IgnoreThrowableAction1())
        )

        /** 个人简介  */
        addSubscription(bindFragment(GKEventBus.createObservable(IntroductionEditedEvent::class.java))
                .subscribe({ introductionEditedEvent ->
                    //设置临时标志本地文件已修改状态
                    dataHelper?.isEdit = true

                    //个人简介
                    dataHelper?.mentor?.introduction = introductionEditedEvent.introduction

                    //个人简介背景图
                    introductionEditedEvent.images?.let { images ->
                        dataHelper?.mentor?.introductionImages = images
                    }
                    // A null images list in the event keeps the previous introduction images,
                    // while the introduction text above is replaced even when it is null.
                    updateRecyclerView()
                }, IgnoreThrowableAction1())
        )

        /** 话题  */
        addSubscription(bindFragment(GKEventBus.createObservable(TopicEditedEvent::class.java))
                .subscribe({ topicEditedEvent ->
                    //设置临时标志本地文件已修改状态
                    dataHelper?.isEdit = true
                    // The safe calls skip this write when no mentor is loaded, yet isEdit above is
                    // already true, so back and commit will still treat the screen as edited.
                    dataHelper?.mentor?.topics = topicEditedEvent.topicList
                    updateRecyclerView()
                }, IgnoreThrowableAction1())
        )
        /** 工作经历  */
        addSubscription(bindFragment(GKEventBus.createObservable(JobEditedEvent::class.java))
                .subscribe({ jobEditedEvent ->
                    //设置临时标志本地文件已修改状态
                    dataHelper?.isEdit = true
                    // Replaces the whole job list with the one from the event instead of merging
                    // entries.
                    dataHelper?.mentor?.jobs = jobEditedEvent.jobList
                    updateRecyclerView()
                }, IgnoreThrowableAction1())
        )

        /** 教育经历  */
        addSubscription(bindFragment(GKEventBus.createObservable(EducationEditedEvent::class.java))
                .subscribe({ educationEditedEvent ->
                    //设置临时标志本地文件已修改状态
                    dataHelper?.isEdit = true
                    // Same whole-list replacement for education entries.
                    dataHelper?.mentor?.educations = educationEditedEvent.educationList
                    updateRecyclerView()
                }, IgnoreThrowableAction1())
        )

        /** 职场成就  */
        addSubscription(bindFragment(GKEventBus.createObservable(AchievementEditedEvent::class.java))
                .subscribe({ achievementEditedEvent ->
                    //设置临时标志本地文件已修改状态
                    dataHelper?.isEdit = true
                    //文字
                    dataHelper?.mentor?.mentorEx?.achievement = achievementEditedEvent.achievement
                    //图片
                    dataHelper?.mentor?.mentorEx?.achievementImages = achievementEditedEvent.images
                    // Both fields sit on mentorEx, so nothing is stored when mentorEx is null;
                    // unlike the introduction handler, images are replaced even when the event
                    // carries null.
                    updateRecyclerView()
                }, IgnoreThrowableAction1())
        )

        /** 项目经验  */
        addSubscription(bindFragment(GKEventBus.createObservable(ProjectExperienceEditedEvent::class.java))
                .subscribe({ projectExperienceEditedEvent ->
                    //设置临时标志本地文件已修改状态
                    dataHelper?.isEdit = true
                    // Also stored on mentorEx, which is the same object handed to
                    // EditProjectExperienceFragment when a project is edited.
                    dataHelper?.mentor?.mentorEx?.projectExperiences = projectExperienceEditedEvent.projectExperienceList
                    updateRecyclerView()
                }, IgnoreThrowableAction1())
        )

        /** 补充资料  */
        addSubscription(bindFragment(GKEventBus.createObservable(SupplementEditedEvent::class.java))
                .subscribe({ supplementEditedEvent ->
                    //设置临时标志本地文件已修改状态
                    dataHelper?.isEdit = true
                    // Supplement images replace extraImages wholesale.
                    dataHelper?.mentor?.extraImages = supplementEditedEvent.imageList
                    updateRecyclerView()
                }, IgnoreThrowableAction1())
        )

        // functional items
        addSubscription(bindFragment(GKEventBus.createObservable(EditItemEvent::class.java))
                .subscribe({ editItemEvent ->
                    handleEditItemAction(editItemEvent)
                    // This redraw runs right after the editor is shown, before anything is changed
                    // in it.
                    updateRecyclerView()
                }, IgnoreThrowableAction1()))

        // Deletion first changes the local lists, then sends the matching payload to the server.
        addSubscription(bindFragment(GKEventBus.createObservable(DeleteItemEvent::class.java))
                .subscribe({ deleteItemEvent ->
                    handleDeleteAction(deleteItemEvent)//删除操作一次只会删除一个
                    // The list is redrawn here from the local removal; when the server replies,
                    // deleteItem replaces mentor but does not redraw again.
                    updateRecyclerView()
                }, IgnoreThrowableAction1())
        )

        // CheckBox 状态改变接受通知
        addSubscription(bindFragment(GKEventBus.createObservable(ChexBoxStatusChangeEvent::class.java)).subscribe({ event ->
            updateMentorSettings(event)
        }, IgnoreThrowableAction1()))
    }

    /**
     * 更新checkbox的显示状态
     */
    private fun updateMentorSettings(event: ChexBoxStatusChangeEvent) {
        // Builds a minimal payload with a fresh settings object, so only the toggled flag is set
        // and the other settings fields keep their defaults.
        val mentor = UpdateMentor()
        // "draft" separates these immediate saves from the "review" action that commitData sets.
        mentor.action = "draft"
        mentor.settings = UpdateMentorProfileSettings()
        // First pass mirrors the toggle in the local settings; for example, a career checkbox with
        // status false sets isShowJobs to false here and in the payload below.
        when (event.itemType) {
            EditMyInformationListAdapter.ItemViewType.DETAIL_INFO_CAREER_EXPERIENCE ->
                dataHelper?.mentor?.settings?.isShowJobs = event.status

            EditMyInformationListAdapter.ItemViewType.DETAIL_INFO_PROJECT_EXPERIENCE ->
                dataHelper?.mentor?.settings?.isShowProjectExperiences = event.status

            EditMyInformationListAdapter.ItemViewType.DETAIL_INFO_EDUCATION_EXPERIENCE ->
                dataHelper?.mentor?.settings?.isShowEducations = event.status

            EditMyInformationListAdapter.ItemViewType.DETAIL_INFO_PROFESSIONAL_ACHIEVEMENT ->
                dataHelper?.mentor?.settings?.isShowAchievement = event.status
            else -> {}
        }
        // Second pass writes the same flag into the payload; for any other item type both passes
        // do nothing, and the request is still sent with empty settings.
        when (event.itemType) {
            EditMyInformationListAdapter.ItemViewType.DETAIL_INFO_CAREER_EXPERIENCE ->
                mentor.settings.isShowJobs = event.status

            EditMyInformationListAdapter.ItemViewType.DETAIL_INFO_PROJECT_EXPERIENCE ->
                mentor.settings.isShowProjectExperiences = event.status

            EditMyInformationListAdapter.ItemViewType.DETAIL_INFO_EDUCATION_EXPERIENCE ->
                mentor.settings.isShowEducations = event.status

            EditMyInformationListAdapter.ItemViewType.DETAIL_INFO_PROFESSIONAL_ACHIEVEMENT ->
                mentor.settings.isShowAchievement = event.status
            else -> {}
        }
        // The server's reply then replaces the local mentor and redraws the list in
        // changeCheckBoxStatus.
        changeCheckBoxStatus(mentor)
    }

    /**
     * Maps the item type string to its editor and passes the current list plus itemIndex; an
     * unknown type opens nothing, and a mentor that is not loaded yet passes null lists.
     */
    private fun handleEditItemAction(event: EditItemEvent) {
        when (event.itemType) {
            "career" ->
                // 编辑工作经历
                EditJobExperienceFragment.newInstance(dataHelper?.mentor?.jobs, event.itemIndex).show()

            "project" ->
                // 编辑项目经验
                EditProjectExperienceFragment.newInstance(dataHelper?.mentor?.mentorEx, event.itemIndex).show()

            "education" ->
                // 编辑教育背景
                EditEducationExperienceFragment.newInstance(dataHelper?.mentor?.educations, event.itemIndex).show()

            "topic" ->
                // 编辑个人话题
                EditTopicFragment.newInstance(dataHelper?.mentor?.topics, event.itemIndex).show()
        }
    }


    /**
     * Career, education and topic entries are removed by itemId and itemIndex, projects by index
     * only; the helper then builds the update payload for that section.
     */
    private fun handleDeleteAction(event: DeleteItemEvent) {
        var deletedMentorPostContent: UpdateMentor? = null
        when (event.itemType) {
            "career" -> {
                dataHelper?.removeCareerItem(event.itemId, event.itemIndex)
                // The payload is built after the removal, so it reflects the list without the
                // deleted entry.
                deletedMentorPostContent = dataHelper?.getUpdateJobs()
            }

            "project" -> {
                dataHelper?.removeProject(event.itemIndex)
                deletedMentorPostContent = dataHelper?.getUpdateProjects()
            }

            "education" -> {
                dataHelper?.removeEducationItem(event.itemId, event.itemIndex)
                deletedMentorPostContent = dataHelper?.getUpdateEducations()
            }

            "topic" -> {
                dataHelper?.removeTopic(event.itemId, event.itemIndex)
                deletedMentorPostContent = dataHelper?.getUpdateTopics()
            }
        }
        // For an unrecognized itemType the payload stays null and is still passed to deleteItem.
        deleteItem(deletedMentorPostContent)
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // With the gesture off, the user cannot pull to refresh.
        swipeRefreshLayout.isEnabled = false

        // The title depends on the account role, in step with the screen-view scene set in
        // initData.
        if (AccountHelper.getInstance().isMentor) {
            setTitle("编辑资料")
        } else {
            setTitle("我的资料")
        }
        // The toolbar back icon takes the same path as a system back press while edits are
        // pending.
        findViewById<ImageView>(backViewId).setOnClickListener(
                object : GKOnClickListener() {
                    override fun onClick(viewId: Int, view: View) {
                        handleBackAction()
                    }
                }
        )
        setRecyclerViewBackgroundResource(R.color.color_white)
        //提交审核按钮
        textViewCommit = findViewById<TextView>(R.id.text_view_commite).apply {
            // Ties the button to the screen-view tracking helper so its clicks are reported with
            // this element_content label.
            AppClickUtils.bindSaAppViewScreenHelper(this, SA_APP_VIEW_SCREEN_HELPER, hashMapOf<String, Any>("element_content" to "提交审核"))
        }
        textViewCommit?.setOnClickListener(object : GKOnClickListener() {
            override fun onClick(viewId: Int, view: View) {
                // A missing mentor counts as not a draft.
                val isDraft = dataHelper?.mentor?.isDraft ?: false
                // Submission needs either local edits or a server-side draft; for example, isEdit
                // false with isDraft true still opens the confirm dialog, while both false only
                // shows a toast.
                if (!(dataHelper?.isEdit)!!&&!isDraft) {
                    showShortToast("未做修改")
                } else{
                    BaseSecondConfirmDialog.newInstance("确认提交审核？").showObservable().subscribe {
                        // Only an explicit true from the dialog starts the commit; any other
                        // result is ignored.
                        if (it == true) {
                            handleCommitAction()
                        }
                    }
                }
            }

        })
    }

    /**
     * Only a mentor whose review is "pending" gets the disabled in-review label; pending for a
     * non-mentor, "passed", "rejected", null or an unknown status all show the enabled submit
     * button.
     */
    private fun updateTextViewCommit(reviewStatus: String?) {
        when (reviewStatus) {
            "pending" ->
                //待审批
                if (AccountHelper.getInstance().isMentor) {
                    //导师
                    updateTextViewCommitPending()
                } else {
                    // 学员
                    updateTextViewCommitPassedOrRejected()
                }
            "passed", "rejected" ->
                //已通过和未通过
                updateTextViewCommitPassedOrRejected()
            else -> updateTextViewCommitPassedOrRejected()
        }
    }

    /**
     * Disabled while pending, so the same profile cannot be resubmitted during review.
     */
    private fun updateTextViewCommitPending() {
        textViewCommit?.visibility = View.VISIBLE
        textViewCommit?.isEnabled = false
        textViewCommit?.text = "审核中"
    }

    private fun updateTextViewCommitPassedOrRejected() {
        textViewCommit?.visibility = View.VISIBLE
        textViewCommit?.isEnabled = true
        textViewCommit?.text = "提交审核"
    }

    /**
     * With unsaved edits the reminder dialog decides: true commits, which leaves the screen after
     * success, false posts the review-status event and pops one entry, and any other value stays
     * put; without edits it goes straight back.
     */
    private fun handleBackAction() {
        if (dataHelper?.isEdit!!) {
            RemindSubmitMentorInfoDialog.newInstance(SA_APP_VIEW_SCREEN_HELPER)
                    .showObservable().subscribe({ confirm ->

                if (confirm == true) {
                    handleCommitAction()
                } else {
                    if (confirm == false) {// 不保存，直接返回
                        GKEventBus.post(ShowMentorReviewStatusHelperEvent())
                        popBackStack(1)
                    }
                }
            }, IgnoreThrowableAction1())
        } else {
            back()
        }
    }

    /**
     * The progress dialog shown here is dismissed either by commitData's early return or by
     * reviewData's doAfterTerminate.
     */
    internal fun handleCommitAction() {
        showProgressDialogFragment()
        commitData()
    }

    private fun commitData() {
        val mentor = dataHelper?.mentor

        // Mentors must keep at least one topic; non-mentor accounts and a mentor that is not
        // loaded skip this check.
        if (AccountHelper.getInstance().isMentor && mentor != null && (mentor?.topics == null || mentor?.topics?.isEmpty()!!)) {
            showShortToast("话题不能为空")
            hideProgressDialogFragment()
            return
        }
        // The helper's own updateMentor is the review payload; only its action is set here.
        dataHelper?.updateMentor?.action = "review"
        reviewData(dataHelper?.updateMentor)
    }

    /**
     * Also hides the progress dialog after completion or error; hiding does nothing when no dialog
     * is showing.
     */
    private fun changeCheckBoxStatus(updateMentor: UpdateMentor?) {
        addSubscription(bindFragment(putMentorData(updateMentor))
                .doAfterTerminate { hideProgressDialogFragment() }
                .subscribe({ mentor ->
                    handleCheckBoxStatus(mentor)
                    updateRecyclerView()
                }, SimpleGKErrorHandler(this, true)))
    }

    /**
     * The server's reply replaces the local mentor and sets isEdit, so a deletion also counts as
     * an unsaved change for back handling.
     */
    private fun deleteItem(updateMentor: UpdateMentor?) {
        addSubscription(bindFragment(putMentorData(updateMentor))
                .doAfterTerminate { hideProgressDialogFragment() }
                .subscribe({ mentor ->
                    handleCheckBoxStatus(mentor)
                }, SimpleGKErrorHandler(this, true)))
    }

    /**
     * @param updateMentor 提交审核
     */
    private fun reviewData(updateMentor: UpdateMentor?) {
        // On success, handleCommitSuccessfullyAction stores flags, clears isEdit and leaves the
        // screen; errors go to SimpleGKErrorHandler.
        addSubscription(bindFragment(putMentorData(updateMentor))
                .doAfterTerminate { hideProgressDialogFragment() }
                .subscribe({ mentor ->
                    handleCommitSuccessfullyAction(mentor)
                }, SimpleGKErrorHandler(this, true)))
    }

    /**
     * All writes go through this v2 PUT for the account uid; subscribeOn io runs the request off
     * the main thread.
     */
    private fun putMentorData(updateMentor: UpdateMentor?): Observable<com.veltadex.mentor.mentorv2.model.Mentor> {
        return Mentorv2NetManager.getInstance().create(MENTORApi::class.java)
                .putMentors(null,AccountHelper.getInstance().accountDetail.uid, updateMentor).subscribeOn(Schedulers.io())
    }

    /**
     * 对checkbox的状态处理
     */
    private fun handleCheckBoxStatus(mentor: com.veltadex.mentor.mentorv2.model.Mentor) {
        //设置临时标志本地文件已修改状态
        dataHelper?.isEdit = true
        //替换最新的Mentor
        dataHelper?.mentor = ModelUtil.convertTo(mentor, Mentor::class.java)
    }

    /**
     * 提交审核成功后的处理逻辑
     */
    private fun handleCommitSuccessfullyAction(mentor: com.veltadex.mentor.mentorv2.model.Mentor?) {
        //存储是否更新过资料
        SharedPreferencesHelper.putBoolean("is_personal_information_edit", true)
        //下次展开个人名片状态栏显示
        SharedPreferencesHelper.putBoolean("show_mentor_review_status_helper", true)
        //下次进入显示待审核状态
        SharedPreferencesHelper.putBoolean("show_mentor_review_status_pending", true)
        //下次进入显示通过状态
        SharedPreferencesHelper.putBoolean("show_mentor_review_status_passed", true)
        //下次进入显示驳回状态
        SharedPreferencesHelper.putBoolean("show_mentor_review_status_rejected", true)

        // Runs after the review-status preference flags above are stored.
        showShortToast("资料已提交成功")
        // Clearing isEdit means a later onBackPressed returns false and no submit reminder is
        // shown.
        dataHelper?.isEdit = false
        // The reply is a v2 model, so ModelUtil converts it to the v1 Mentor type that the helper
        // holds.
        dataHelper?.mentor = ModelUtil.convertTo(mentor, Mentor::class.java)
        //通知刷新审核状态
        GKEventBus.post(RefreshReviewStatusEvent(mentor?.uid))
        // Leaves the screen once the refresh event has been posted.
        back()
    }

    /**
     * Events can arrive before the list exists; the guard skips the redraw until both the view and
     * adapter are created.
     */
    private fun updateRecyclerView() {
        //recyclerView 与 adapter 可能尚未创建
        if (recyclerView != null && recyclerAdapter != null) {
            recyclerAdapter?.notifyDataSetChangedManual()
        }

    }

    /**
     * Only a visible fragment triggers the automatic load.
     */
    override fun onResume() {
        super.onResume()
        if (isVisible) {
            refreshAutomatically()
        }
    }

    private fun refreshAutomatically() {
        if (!refreshDataSuccessfullyForLastTime) {
            // A zero-delay timer runs refresh asynchronously instead of inside onResume, and
            // bindFragment drops it if the fragment goes away first.
            addSubscription(bindFragment(Observable.timer(0, TimeUnit.MILLISECONDS))
                    .subscribe({
                        this.refresh()
                    }, IgnoreThrowableAction1()))
        }

    }

    /**
     * Called by the base class's refresh flow.
     */
    override fun refreshData() {
        retrieveAllData()
    }

    private fun retrieveAllData() {
        // onErrorReturn turns a failed fetch into null, so existing data is kept and the list is
        // still redrawn; observeOn moves handling to the main thread for the UI updates.
        addSubscription(bindFragment(currentUserObservable.observeOn(AndroidSchedulers.mainThread()).onErrorReturn { null })
                .subscribe({ mentor ->
                    mentor?.let {
                        // The button state is updated only when a mentor actually arrived.
                        dataHelper?.mentor = mentor

                        //更新提交审核按钮状态
                        updateTextViewCommit(dataHelper?.mentor?.reviewStatus)
                    }
                    updateRecyclerView()
                }, SimpleGKErrorHandler(this))
        )
    }

    /**
     * Each access builds a new v1 request for the account uid on the io scheduler.
     */
    private val currentUserObservable: Observable<Mentor>
        get() = Mentorv1NetManager.getInstance().create(com.veltadex.mentor.mentorv1.api.MENTORApi::class.java)
                .getMentors(null,AccountHelper.getInstance().accountDetail.uid, true).subscribeOn(Schedulers.io())


    /**
     * At most one progress dialog is referenced at a time.
     */
    private var commitInformationProgressDialogFragment: CommitInformationProgressDialogFragment? = null

    private fun showProgressDialogFragment() {
        if (commitInformationProgressDialogFragment != null) {
            // Any previous dialog is dismissed first, so repeated commits do not stack dialogs.
            commitInformationProgressDialogFragment?.dismissAllowingStateLoss()
        }
        // With no fragment manager nothing is shown and the field keeps its old value.
        fragmentManager?.let {
            CommitInformationProgressDialogFragment.newInstance()
                    .apply {
                        show(it, null)
                        commitInformationProgressDialogFragment = this
                    }
        }

    }

    /**
     * Safe to call repeatedly: after the first call the field is null and later calls do nothing.
     */
    private fun hideProgressDialogFragment() {
        if (commitInformationProgressDialogFragment != null) {
            commitInformationProgressDialogFragment?.dismissAllowingStateLoss()
            commitInformationProgressDialogFragment = null
        }
    }

    override fun getViewLayoutId(): Int {
        return R.layout.fragment_edit_information_layout
    }

    override fun saveInstanceState(outState: Bundle) {
        super.saveInstanceState(outState)

        // The whole helper, including mentor and isEdit, is stored under the key that initData
        // reads back.
        outState.putString("data-helper", Gson().toJson(dataHelper))
    }

    override fun onBackPressed(): Boolean {
        // Returning true consumes the back press and routes it to the reminder; false lets the
        // host handle it normally.
        if (dataHelper!!.isEdit) {
            handleBackAction()
            return true
        }
        return false
    }

    override fun clearData() {
        super.clearData()

        if (dataHelper != null) {
            // Delegates to the helper's own clearData when the helper exists.
            dataHelper!!.clearData()
        }
    }

    override fun clearView() {
        super.clearView()

        // Dismisses the progress dialog together with the view so it does not stay on screen after
        // the view is gone.
        hideProgressDialogFragment()
    }

}
