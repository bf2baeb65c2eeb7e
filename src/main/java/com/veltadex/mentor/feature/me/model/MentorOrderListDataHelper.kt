/*
 * Specializes the generic list data helper to hold OrderAsMentor orders.
 */
package com.veltadex.mentor.feature.me.model

import com.veltadex.mentor.common.model.helper.DataListDataHelper
import com.veltadex.mentor.mentormeetv2.model.OrderAsMentor

class MentorOrderListDataHelper : DataListDataHelper<OrderAsMentor>()
