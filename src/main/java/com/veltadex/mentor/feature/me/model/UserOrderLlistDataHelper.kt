/*
 * Ties the generic list data helper to OrderAsStudent items and adds no members of its own.
 */
package com.veltadex.mentor.feature.me.model

import com.veltadex.mentor.common.model.helper.DataListDataHelper
import com.veltadex.mentor.mentormeetv2.model.OrderAsStudent

class UserOrderLlistDataHelper : DataListDataHelper<OrderAsStudent>()
