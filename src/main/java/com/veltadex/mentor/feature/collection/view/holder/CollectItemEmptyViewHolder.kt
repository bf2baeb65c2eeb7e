/*
 * Holds an empty row of the collection list; it binds no data and adds no behaviour.
 */
package com.veltadex.mentor.feature.collection.view.holder

import android.view.View

import com.veltadex.mentor.common.view.viewholder.GKViewHolder

class CollectItemEmptyViewHolder(
    itemView: View
) : GKViewHolder(itemView) {

}
