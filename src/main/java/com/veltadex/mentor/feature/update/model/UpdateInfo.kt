package com.veltadex.mentor.feature.update.model

import com.google.gson.annotations.SerializedName

/**
 * The release description read by the update check: the newest version code and name, the
 * lowest version code still allowed to run, what is new, and the APK's download URL.
 */
class UpdateInfo {

    @SerializedName("version")
    var version: Int = 0

    @SerializedName("version_name")
    var versionName: String? = null

    @SerializedName("least_version")
    var leastVersion: Int = 0

    @SerializedName("desc")
    var desc: String? = null

    @SerializedName("url")
    var url: String? = null

    /** Set by the app: true when the running version is below [leastVersion]. */
    @SerializedName("is_force_update")
    var isForceUpdate: Boolean = false
}
