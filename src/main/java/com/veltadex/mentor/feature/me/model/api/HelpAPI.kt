package com.veltadex.mentor.feature.me.model.api

import com.veltadex.mentor.feature.me.model.Help
import retrofit2.http.GET
import rx.Observable

interface HelpAPI {

    /**
     * The URL is absolute, so Retrofit ignores the client's base URL for this call.
     */
    @GET("https://apis-board.example/v1/boards/user_help")
    fun getBoardHelpData():Observable<Help>

}
