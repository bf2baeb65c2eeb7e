/*
 * Keeps the guide tags from the DataListDataHelper base together with a per-position selection
 * map. Reading the selected names also saves, once per instance, the first selected tag that has
 * an image to shared preferences as a GuidanceAd in JSON.
 */
package com.veltadex.mentor.feature.guide.model.datahelper

import android.util.SparseBooleanArray

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.veltadex.mentor.common.model.helper.DataListDataHelper
import com.veltadex.mentor.common.model.helper.SharedPreferencesHelper
import com.veltadex.mentor.mentorboardv1.model.GuideTag
import com.veltadex.mentor.mentorv1.model.GuidanceAd

class GuideTagListDataHelper: DataListDataHelper<GuideTag>() {

    /**
     * Keys are positions in dataList, and true marks the tag at that position as selected.
     */
    @SerializedName("tag_sparse_array")
    var tagSparseArray: SparseBooleanArray? = SparseBooleanArray()

    private var hasWriteGuidanceAd = false

    /**
     * Each read walks the whole list in index order and may write preferences, so this getter has
     * a side effect.
     */
    val tagSelectedNameList: ArrayList<String> get() = run {
        val list = ArrayList<String>()
        dataList?.forEachIndexed { index, guideTag ->
            if (tagSparseArray?.get(index) == true) {
                guideTag?.let {
                    list.add(it.tagName)
                    writeGuidanceAd(it)
                }
            }
        }
        list
    }

    private fun writeGuidanceAd(guideTag: GuideTag) {
        // The flag lives only in this instance and is not persisted, so a new helper writes again
        // and overwrites the stored value.
        if (hasWriteGuidanceAd) {
            return
        }
        // Tags without an image are skipped without setting the flag, so a later selected tag that
        // has one can still be written.
        if (guideTag.image.isNullOrEmpty()) {
            return
        }
        GuidanceAd().apply {
            image = guideTag.image
            targetId = guideTag.targetId
            targetName = guideTag.targetName
            targetType = guideTag.targetType
            noticeContent = guideTag.noticeContent
        }.let {
            SharedPreferencesHelper.putString(
                "has_write_guidance_ad",
                Gson().toJson(it)
            )
            hasWriteGuidanceAd = true
        }
    }

    override fun clearData() {
        super.clearData()
        // Cleared together with the list so old selections do not carry over to new data at the
        // same positions.
        tagSparseArray?.clear()
    }

}
