/*
 * Pairs the PstnNumber fixed at construction with each Boolean it receives and returns both in a
 * ZipData2, with the number first. The Boolean may be null.
 */
package com.veltadex.mentor.feature.meet.view.fragment

import com.veltadex.mentor.common.model.ZipData2
import com.veltadex.mentor.mentormeetv1.model.PstnNumber
import rx.functions.Func1

internal class PstnNumberZipFunc(private val number: PstnNumber) :
    Func1<Boolean?, ZipData2<PstnNumber?, Boolean?>?> {
    public override fun call(aBoolean: Boolean?): ZipData2<PstnNumber?, Boolean?>? {
        return ZipData2(number, aBoolean)
    }
}
