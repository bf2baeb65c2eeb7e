package com.veltadex.mentor.feature.maskedball.view.fragment

import com.google.gson.reflect.TypeToken
import com.veltadex.mentor.api.model.MaskedBallItem
import com.veltadex.mentor.common.model.helper.DataListDataHelper

/**
 * The saved list of my parties, as Gson reads it back.
 */
internal class MyMaskedBallDataTypeToken : TypeToken<DataListDataHelper<MaskedBallItem>>()
