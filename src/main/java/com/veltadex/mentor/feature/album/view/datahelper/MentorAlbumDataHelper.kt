/*
 * Holds one album screen's state: the album id to request, the album returned for it, and the
 * inherited mentor list, with Gson field names for JSON.
 */
package com.veltadex.mentor.feature.album.view.datahelper

import com.google.gson.annotations.SerializedName
import com.veltadex.mentor.common.model.helper.DataListDataHelper
import com.veltadex.mentor.mentorv1.model.Album
import com.veltadex.mentor.mentorv1.model.MentorLite

class MentorAlbumDataHelper : DataListDataHelper<MentorLite>() {

    @SerializedName("mentor_album_id")
    var mentorAlbumId: String? = null

    @SerializedName("mentor_album")
    var album: Album? = null

}
