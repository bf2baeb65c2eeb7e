/*
 * Shows a horizontally scrolling strip of score numbers, with a description of the score under its
 * center. initView wires the adapter and snap helper, then waits for scrolling to settle. When it
 * settles, it finds the item crossing the center line, stores that item's adapter position in
 * ScoreAdapter (which rebinds every item to restyle it), and sets the matching description.
 * onMeasure pads the list by half the view's width so the end items can reach that line, and
 * getScore reads the selection back.
 */
package com.veltadex.mentor.feature.meet.view.customview

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.veltadex.mentor.R
import com.veltadex.mentor.common.view.util.LayoutInflaterUtils
import com.veltadex.mentor.common.view.viewholder.GKEmptyViewHolder
import com.veltadex.mentor.common.view.viewholder.GKViewHolder

class ScoreView : ConstraintLayout {

    private var text_view_score_description: TextView? = null

    private var recycler_view: RecyclerView? = null

    constructor(
        context: Context
    ) : super(context) {
        initView()
    }

    constructor(
        context: Context, attrs: AttributeSet?
    ) : super(context, attrs) {
        initView()
    }

    constructor(
        context: Context, attrs: AttributeSet?, defStyle: Int
    ) : super(context, attrs, defStyle) {
        initView()
    }

    private fun initView() {
        LayoutInflaterUtils.inflate(R.layout.custom_view_score, this, true)
        text_view_score_description = findViewById(R.id.text_view_score_description)
        recycler_view = findViewById(R.id.recycler_view)
        recycler_view?.smoothScrollToPosition(0)
        recycler_view?.adapter = ScoreAdapter()
        ScoreSnapHelper().attachToRecyclerView(recycler_view)
        // Once scrolling stops, select the item lying under the horizontal center
        recycler_view?.addOnScrollListener(object:RecyclerView.OnScrollListener(){
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // RecyclerView's idle scroll state is 0, so selection happens only once scrolling
                // has stopped.
                if(newState == 0){
                    val layoutManager = recyclerView.layoutManager
                    if(layoutManager is LinearLayoutManager){
                        val firstVisiblePosition = layoutManager.findFirstVisibleItemPosition()
                        val lastVisiblePosition = layoutManager.findLastVisibleItemPosition()
                        if(firstVisiblePosition > lastVisiblePosition) return
                        for(position in firstVisiblePosition..lastVisiblePosition){
                            val itemView = layoutManager.findViewByPosition(position)
                            if(itemView!=null){
                                val left = itemView.left
                                val right = itemView.right
                                // Item edges are in the list's own coordinates, so they can be
                                // compared with half its width. In a 1080-wide list the line is at
                                // 540, and an item spanning 500..620 is picked. The loop stops at
                                // the first item that crosses it.
                                val centralLine = recyclerView.width / 2
                                if(left <= centralLine && right >= centralLine){
                                    // The index is the adapter position, which for positions 1 to
                                    // 10 equals the item's number because START sits at position
                                    // 0.
                                    getAdapter()?.notifyDataSetChangedManual(position)
                                    updateTextView(position)
                                    break
                                }
                            }
                        }
                    }
                }
            }
        })
    }

    private fun updateTextView(index: Int) {
        text_view_score_description?.text = transToScoreText(index)
    }

    /**
     * Maps the selected position to one of five description bands (1-3, 4-5, 6, 7-8, 9-10).
     * Position 0 (the START item) and any other value give null, which clears the text.
     */
    private fun transToScoreText(index: Int): String? {
        return when (index) {
            in 1..3 -> {
                "不佳"
            }
            in 4..5 -> {
                "不满意"
            }
            6 -> {
                "比较满意"
            }
            in 7..8 -> {
                "满意"
            }
            in 9..10 -> {
                "超赞"
            }
            else -> {
                null
            }
        }
    }

    private fun getAdapter(): ScoreAdapter? {
        return recycler_view?.adapter as? ScoreAdapter
    }

    /**
     * Returns the selected adapter position, which matches the number shown for 1 to 10. It is
     * null before any selection and when START at position 0 is selected.
     */
    fun getScore() : Int?{
        return (recycler_view?.adapter as? ScoreAdapter)?.currentPosition?.takeIf { it!=0}
    }

    class ScoreAdapter : RecyclerView.Adapter<GKViewHolder>() {

        companion object{
            /**
             * These are the nine middle values; END carries 10 separately, giving 11 items in all.
             */
            private val SCORE_DATA = 1..9
        }

        enum class ItemViewType{
            START,
            MID,
            END;

            companion object{
                /**
                 * This reverses the ordinal used as the view type. An unknown type yields null,
                 * which onCreateViewHolder turns into an empty holder.
                 */
                fun getItemViewType(ordinal: Int) : ItemViewType?{
                    val index = ordinal
                    return if(index in values().indices){
                        values()[index]
                    }else{
                        null
                    }
                }
            }
        }

        /**
         * Adapter position of the item under the center line, set only through
         * notifyDataSetChangedManual. It stays null until the first idle scroll selects something.
         */
        var currentPosition : Int? = null

        /**
         * Rebuilds the item list (its contents never change) and rebinds every item, so the old
         * highlight is cleared and the new one drawn.
         */
        fun notifyDataSetChangedManual(position: Int?) {
            currentPosition = position
            updateItemInfoList()
            notifyDataSetChanged()
        }

        private var itemInfoList : List<ItemInfo> = emptyList()
            set(value) {
                field = value
            }

        // After the list's own initializer, which would otherwise empty it again.
        init {
            updateItemInfoList()
        }

        /**
         * Produces START with no content, MID 1 to 9, then END with 10, so content equals adapter
         * position for positions 1 to 10.
         */
        private fun updateItemInfoList() {
            val arrayList : ArrayList<ItemInfo> = arrayListOf()
            arrayList.add(ItemInfo(ItemViewType.START))
            for (i in SCORE_DATA){
                arrayList.add(ItemInfo(ItemViewType.MID,i))
            }
            arrayList.add(ItemInfo(ItemViewType.END,10))
            itemInfoList = arrayList
        }

        private class ItemInfo(
            val itemViewType: ItemViewType,
            val content : Int? = null
        )

        override fun getItemViewType(position: Int): Int {
            return itemInfoList[position].itemViewType.ordinal
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GKViewHolder {
            return when(ItemViewType.getItemViewType(viewType)){
                ItemViewType.START ->{
                    ScoreViewHolder(LayoutInflaterUtils.inflate(R.layout.item_score_start, parent))
                }
                ItemViewType.MID ->{
                    ScoreViewHolder(LayoutInflaterUtils.inflate(R.layout.item_score_mid, parent))
                }
                ItemViewType.END ->{
                    ScoreViewHolder(LayoutInflaterUtils.inflate(R.layout.item_score_end, parent))
                }
                else -> GKEmptyViewHolder(parent)
            }
        }

        override fun getItemCount(): Int {
            return itemInfoList.size
        }

        override fun onBindViewHolder(viewHolder: GKViewHolder, position: Int) {
            val itemInfo = itemInfoList[position]
            (viewHolder as? ScoreViewHolder)?.text_view_content?.apply {
                when {
                    // Compares the item's number with the selected adapter position, which works
                    // because content equals position from 1 to 10. The selected item gets 23sp
                    // text and the rest get 19sp.
                    itemInfo.content == currentPosition -> {
                        setTextColor(Color.parseColor("#ececec"))
                        textSize = 23f
                    } else -> {
                        setTextColor(Color.parseColor("#666666"))
                        textSize = 19f
                    }
                }
                text = itemInfo.content.toString()
            }
        }

    }

    class ScoreViewHolder(view: View) : GKViewHolder(view){
        /**
         * This is null if the inflated layout lacks this id, in which case binding leaves the
         * holder untouched.
         */
        var text_view_content : TextView? = findViewById(R.id.text_view_content) as TextView?
    }

    /**
     * Padding is taken from this view's width spec after measuring. A 1080 width gives 540 on each
     * side, letting the first and last items scroll toward the center line that the scroll
     * listener tests.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        updatePadding(View.MeasureSpec.getSize(widthMeasureSpec)/2)
    }

    private fun updatePadding(padding: Int) {
        recycler_view?.setPadding(padding,0,padding,0)
    }

}
