/*
 * Supplies ExamplePagerDialogFragment with its example list by requesting the topic_example list
 * from the OPENBOARDApi service. Its factory opens the pager as a dialog with no title.
 */
package com.veltadex.mentor.feature.me.view.dialogfragment

import android.os.Bundle

import com.veltadex.mentor.mentorboardv1.Mentorboardv1NetManager
import com.veltadex.mentor.mentorboardv1.api.OPENBOARDApi
import com.veltadex.mentor.mentorboardv1.model.Example

import rx.Observable
import rx.schedulers.Schedulers

class TopicExampleDialogFrgment : ExamplePagerDialogFragment() {

    /**
     * The request is subscribed on the io scheduler, and each response is mapped to its values
     * list; a null response maps to null, which the nullable return type allows.
     */
    override fun createRetrieveDataListObservable(): Observable<List<Example>?> {
        return Mentorboardv1NetManager.getInstance()
                .create(OPENBOARDApi::class.java)
                .getTopicExampleList("topic_example")
                .subscribeOn(Schedulers.io())
                .map { it?.values }
    }

    companion object {
        fun newInstance(): TopicExampleDialogFrgment {
            val fragment = TopicExampleDialogFrgment()
            val args = Bundle()
            fragment.arguments = args
            // 1: dialog style without title
            fragment.setDialogStyle(args, 1)
            return fragment
        }
    }
}
