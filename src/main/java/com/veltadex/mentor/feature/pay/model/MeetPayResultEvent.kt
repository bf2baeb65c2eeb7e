/*
 * Reports how paying for one Meet ended, as a result code: ok, user cancel or failed.
 */
package com.veltadex.mentor.feature.pay.model

class MeetPayResultEvent(val meetId: String, val result: Int) {

    companion object {

        const val RESULT_OK = 0
        const val RESULT_USER_CANCEL = 1
        const val RESULT_FAILED = 2

    }

}
