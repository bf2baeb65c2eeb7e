/*
 * A data holder with four optional constructor properties; only titleName defaults to a non-null
 * value, a fixed string.
 */
package com.veltadex.mentor.feature.customerservice.model.event

import com.veltadex.mentor.mentorboardv1.model.AppCustomerService
import com.veltadex.mentor.mentorv1.model.Mentor

class ContactCustomerServiceEvent(
    val appCustomerService: AppCustomerService? = null,
    val titleName: String = "在线客服",
    val saFrom: String? = null,
    val mentor: Mentor? = null
)
