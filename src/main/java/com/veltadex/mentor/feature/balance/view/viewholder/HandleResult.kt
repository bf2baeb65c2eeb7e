/*
 * Holds the six display strings for one fund-history row, filled field by field and then copied
 * into the row's views.
 */
package com.veltadex.mentor.feature.balance.view.viewholder

internal data class HandleResult(var funTypeStr: String?=null,
                                 var payerNickNameStr: String?=null,
                                 var amountStr: String?=null,
                                 var amountColor: String?=null,
                                 var dateCreatedStr: String?=null,
                                 var statusStr: String?=null)
