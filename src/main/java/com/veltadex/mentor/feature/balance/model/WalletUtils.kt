/*
 * Builds wallet web page URLs whose host follows AppConstant.apiChannel. The value "apis-fd"
 * selects the prod host, "test" selects the test host, and any other value, null included, falls
 * to staging. The public builders then append fixed paths, and one also adds optional saFrom
 * parameters.
 */
package com.veltadex.mentor.feature.balance.model

import com.veltadex.mentor.common.model.constant.AppConstant
import com.veltadex.mentor.feature.common.model.util.addSaFrom2Url

private fun buildWalletHost(): String {
  return when (AppConstant.apiChannel) {
    "apis-fd" -> "wallet-prod.example"
    "test" -> "wallet-test.example"
    else -> "wallet-staging.example"
  }
}

fun buildWalletUrl(): String {
  return "https://${buildWalletHost()}/webapp/wallet"
}

fun buildWalletUrlWithSa(saFrom: String? = null, saFromCategory: String? = null): String {
  return addSaFrom2Url(buildWalletUrl(), saFrom, saFromCategory)
}

fun buildCommissionPolicyAgreementUrl(): String {
  return "https://${buildWalletHost()}/webapp/agreement/income"
}
