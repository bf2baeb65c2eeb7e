/*
 * Carries a nullable item index and a mutable, nullable item type string.
 */
package com.veltadex.mentor.feature.me.model.event

class EditItemEvent(val itemIndex:Int?, var itemType:String?)
