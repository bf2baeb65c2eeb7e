/*
 * Event naming the page that should remember a newly chosen pay type.
 */
package com.veltadex.mentor.feature.pay.model

data class ChangePreferredPayTypeEvent(
        val sourcePageId: Int,
        val preferredPayType: String
)
