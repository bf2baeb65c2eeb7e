/*
 * Tag row in an editor list. updateView records a tag's id and name. A click asks for confirmation
 * through RemindDeleteTagDialog, then posts DeleteTagEvent with eventFilter and that id on
 * GKEventBus.
 */
package com.veltadex.mentor.feature.me.view.viewholder

import android.view.View
import android.widget.TextView
import com.veltadex.mentor.R
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.model.action.IgnoreThrowableAction1
import com.veltadex.mentor.common.model.helper.GKEventBus
import com.veltadex.mentor.feature.me.model.event.DeleteTagEvent
import com.veltadex.mentor.feature.me.view.dialogfragment.RemindDeleteTagDialog
import com.veltadex.mentor.mentorv1.model.TagChild
import rx.functions.Action1

class ProfessionalFieldTagViewHolder(itemView: View, private val eventFilter: Int) : BaseEditorViewHolder(itemView) {

    /**
     * Null until the first updateView, so taps before binding do nothing.
     */
    private var tagId: Int? = null

    private val textViewTagName = findViewById<TextView>(R.id.text_view_tag)

    fun updateView(tagChild: TagChild) {
        tagId = tagChild.id
        textViewTagName.text = tagChild.name
    }

    /**
     * Set once at construction. The listener reads tagId at click time, so it follows later
     * updateView calls.
     */
    init {
        itemView.setOnClickListener(object : GKOnClickListener() {
            override fun onClick(viewId: Int, view: View) {
                if (tagId != null) {
                    // The soft keyboard is hidden before the dialog opens.
                    hideSoftInput()
                    RemindDeleteTagDialog.newInstance()
                            .showObservable()
                            .subscribe(object : Action1<Boolean> {
                                override fun call(isDelete: Boolean?) {
                                    if (isDelete == true) {
                                        // tagId is read again when the dialog answers, so a holder
                                        // rebound in the meantime posts the newer id. Errors from
                                        // the dialog go to IgnoreThrowableAction1.
                                        tagId?.let {
                                            GKEventBus.post(DeleteTagEvent(eventFilter, it))
                                        }
                                    }
                                }
                            }, IgnoreThrowableAction1())
                }
            }
        })
    }

}
