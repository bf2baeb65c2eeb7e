/*
 * Event carrying an Alipay order string and its parsed result fields.
 */
package com.veltadex.mentor.feature.alipay.model

class AliPayResultEvent(val orderInfo: String,
                        val resultStatus: String?,
                        val result: String?,
                        val memo: String?)
