package com.veltadex.mentor.core.maskedball.model.data

import com.veltadex.mentor.api.model.MaskedBallItem
import com.veltadex.mentor.common.model.helper.DataListDataHelper

/**
 * The parties a party list shows.
 */
class DataHelper : DataListDataHelper<MaskedBallItem>()
