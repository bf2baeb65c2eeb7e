package com.veltadex.mentor.feature.meet.view.fragment

import com.veltadex.mentor.feature.file.model.UploadCompletionOK
import rx.functions.Func1

/**
 * Keys keep the upload order. This throws if any result or its responseKey is null.
 */
internal object UploadKeysFunc : Func1<List<UploadCompletionOK?>, List<String>> {
    public override fun call(list: List<UploadCompletionOK?>): List<String> {
        val keys = ArrayList<String>()
        for (completionOK in list) {
            keys.add(completionOK!!.responseKey!!)
        }
        return keys
    }
}
