package com.veltadex.mentor.feature.maskedball.view.fragment

import com.google.gson.reflect.TypeToken
import com.veltadex.mentor.api.model.MaskedBallItem
import com.veltadex.mentor.common.view.helper.PagerHelper

/**
 * The saved paging of my parties, as Gson reads it back.
 */
internal class MyMaskedBallPagerTypeToken : TypeToken<PagerHelper<MaskedBallItem>>()
