package com.veltadex.mentor.feature.maskedball.view.fragment

import com.veltadex.mentor.mentorflashtalkv1.model.Success
import rx.functions.Action1
import java.lang.ref.WeakReference

/**
 * Gender and year of birth are saved: the two chooser pages close together.
 */
internal class GenderSuccess(fragment: YOBChooserFragment) : Action1<Success> {

    private val fragmentReference = WeakReference(fragment)

    override fun call(success: Success?) {
        fragmentReference.get()?.popBackStack(GenderChooserFragment::class.java.simpleName, true)
    }
}
