package com.veltadex.mentor.feature.me.model.api

import com.veltadex.mentor.feature.me.model.Help
import retrofit2.http.GET
import rx.Observable

interface HelpAPI {

    /**
     * Relative to the board service's base URL (Mentorboardv1NetManager), like the other boards.
     */
    @GET("boards/user_help")
    fun getBoardHelpData():Observable<Help>

}
