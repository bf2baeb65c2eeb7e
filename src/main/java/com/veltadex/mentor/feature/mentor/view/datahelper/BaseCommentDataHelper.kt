/*
 * Applies a like or unlike in place to the cached comment with a matching id, returning it, or
 * null when the list is missing or has no match.
 */
package com.veltadex.mentor.feature.mentor.view.datahelper

import com.veltadex.mentor.common.model.helper.DataListDataHelper
import com.veltadex.mentor.mentormeetv1.model.CommentDetail

open class BaseCommentDataHelper: DataListDataHelper<CommentDetail>() {
    fun handleCommentLike(commentId: Int, isLike: Boolean): CommentDetail? {
        return getDataList()?.firstOrNull { it?.id == commentId }?.also {
            it.hasLiked = isLike
            if (isLike) {
                it.likingsCount++
            } else {
                // Unlike clamps at zero.
                it.likingsCount--
                if (it.likingsCount < 0) {
                    it.likingsCount = 0
                }
            }
        }
    }
}
