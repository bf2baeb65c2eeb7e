/*
 * Holds three nullable balance integers that Gson maps from snake_case JSON keys. clearData resets
 * each one to null so the helper can be filled again.
 */
package com.veltadex.mentor.feature.balance.model.datahelper

import com.google.gson.annotations.SerializedName
import com.veltadex.mentor.common.model.helper.DataHelper

class BalanceDataHelper : DataHelper {

  @SerializedName("total_balance")
  var totalBalance: Int? = null

  @SerializedName("new_balance")
  var newBalance: Int? = null

  @SerializedName("old_balance")
  var oldBalance: Int? = null

  override fun clearData() {
    totalBalance = null
    newBalance = null
    oldBalance = null
  }

}
