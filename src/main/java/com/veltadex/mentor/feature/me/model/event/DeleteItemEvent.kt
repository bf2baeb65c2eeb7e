/*
 * Carries nullable item id, index and type; only itemType can be reassigned.
 */
package com.veltadex.mentor.feature.me.model.event

class DeleteItemEvent(val itemId:Int?, val itemIndex:Int?, var itemType:String?)
