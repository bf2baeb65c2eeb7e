/*
 * Captures the generic type MeetDetailDataHelper? for Gson by subclassing TypeToken.
 */
package com.veltadex.mentor.feature.meet.view.fragment

import com.google.gson.reflect.TypeToken
import com.veltadex.mentor.feature.meet.model.MeetDetailDataHelper

class MeetDetailDataHelperTypeToken internal constructor() : TypeToken<MeetDetailDataHelper?>()
