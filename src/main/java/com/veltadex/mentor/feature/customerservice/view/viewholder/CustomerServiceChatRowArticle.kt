/*
 * Renders a customer-service chat message carrying one or more articles as tappable cards inside
 * articlesContainer. onFindViewById caches the container. onSetUpView then reads the article
 * payload from the message and passes it to addViews, which clears the container and rebuilds it.
 * One article gets a full single-card layout, while several get a large first card followed by
 * compact rows separated by 1dp dividers. Every card's click goes to handleUrl, which first lets
 * handleZaihUrl open a native mentor page for matching links, and otherwise sends an ACTION_VIEW
 * intent.
 */
package com.veltadex.mentor.feature.customerservice.view.viewholder

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.veltadex.mentor.R
import com.veltadex.mentor.feature.mentor.view.fragment.MentorInfoFragment
import com.hyphenate.chat.Message
import com.hyphenate.helpdesk.easeui.widget.chatrow.ChatRowArticle
import com.hyphenate.helpdesk.model.ArticlesInfo
import com.hyphenate.helpdesk.model.MessageHelper
import com.hyphenate.util.DensityUtil

import java.util.Random

class CustomerServiceChatRowArticle(
    context: Context,
    message: Message,
    position: Int,
    adapter: BaseAdapter
) :
    ChatRowArticle(context, message, position, adapter) {

    companion object{
        /**
         * Host names accepted by handleZaihUrl, compared exactly; any other host, including other
         * subdomains, takes the browser path.
         */
        private val ZAIH_HOST_LIST = arrayOf("falcon.zaih.com", "www.zaih.com", "zaih.com")
    }
    /**
     * Nullable, so if the row layout lacks this id, every later removeAllViews and addView call is
     * silently skipped.
     */
    private var articlesContainer: LinearLayout? = null

    override fun onFindViewById() {
        articlesContainer = findViewById<LinearLayout>(R.id.articlesContainer)
    }

    override fun onSetUpView() {
        // Avatar and nickname are hidden for article rows, so the cards fill the row without a
        // sender header.
        userAvatarView.visibility = View.GONE
        usernickView.visibility = View.GONE
        val msgArticles = MessageHelper.getArticlesMessage(message)
        if (msgArticles != null) {
            addViews(msgArticles)
        } else {
            // Clearing here makes a message without an article payload show an empty container
            // rather than cards added earlier.
            articlesContainer?.removeAllViews()
        }
    }

    private fun addViews(msgArticles: ArticlesInfo?) {
        // Cleared on every call, so binding again never appends duplicate cards.
        articlesContainer?.removeAllViews()

        // A null info or null list leaves the container empty; an empty list falls through both
        // size branches with the same result.
        if (msgArticles?.articles == null)
            return

        val size = msgArticles.articles.size

        // Example: with three articles the container ends up holding main card, divider, row,
        // divider, row, which is five children.
        if (size == 1) {
            val bean = msgArticles.articles[0]
            val view = inflater.inflate(R.layout.hd_row_article_single_main, null) ?: return
            // Title and description are set only when non-null, keeping the layout's own text
            // otherwise, while the date is set even when null.
            if (bean.title != null) {
                val tvTitle = view.findViewById<TextView>(R.id.article_main_title)
                tvTitle.text = bean.title
            }
            val tvDate = view.findViewById<TextView>(R.id.article_create_time)
            tvDate.text = bean.date
            // If loading picurl fails, Glide shows hd_img_missing instead.
            val builder = Glide.with(context).load(bean.picurl).apply(RequestOptions.errorOf(R.drawable.hd_img_missing))
            val imageView = view.findViewById<ImageView>(R.id.article_main_pic)
            builder.into(imageView)
            if (bean.description != null) {
                val tvDigit = view.findViewById<TextView>(R.id.article_main_digit)
                tvDigit.text = bean.description
            }
            view.findViewById<View>(R.id.ll_article_detail).setOnClickListener { v -> handleUrl(bean.url) }
            articlesContainer?.addView(view)
        } else if (msgArticles.articles.size > 1) {
            // 先生成第一条
            articlesContainer?.addView(createArticles(msgArticles.articles[0], true))
            // 依次生成其他条
            for (i in 1 until size) {
                // Each article after the first is preceded by a full-width divider one dp high,
                // converted to pixels.
                val v = View(context)
                val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 1f))
                v.setBackgroundColor(context.resources.getColor(R.color.articles_divider_color))
                articlesContainer?.addView(v, params)
                articlesContainer?.addView(createArticles(msgArticles.articles[i], false))
            }
        }
    }

    /**
     * 用于生成单个图文消息外观的方法
     */
    private fun createArticles(bean: ArticlesInfo.ArticleItem, isMainArticle: Boolean): View {
        // Returns a card for the caller to add: the main variant inflates hd_row_article_main, and
        // the other builds a RelativeLayout in code.
        val ret: View
        val pictureView: ImageView
        val titleView: TextView
        if (isMainArticle) {
            ret = inflater.inflate(R.layout.hd_row_article_main, null) as RelativeLayout
            val llMain = ret.findViewById<RelativeLayout>(R.id.rl_main)
            pictureView = ret.findViewById<ImageView>(R.id.iv_main)
            titleView = ret.findViewById<TextView>(R.id.tv_main)
            val textLayout = ret.findViewById<LinearLayout>(R.id.ll_main_text)

            // The text block becomes visible only for a non-empty title, so an untitled article
            // shows just its picture.
            if (bean.title != null && bean.title.isNotEmpty()) {  //如果消息中的图文消息竟然只有图片
                titleView.text = bean.title
                textLayout.visibility = View.VISIBLE
            }
            Glide.with(context).load(bean.picurl).apply(RequestOptions.errorOf(R.drawable.hd_img_missing)).into(pictureView)
            llMain.setOnClickListener { v -> handleUrl(bean.url) }
        } else {
            ret = RelativeLayout(context)
            ret.layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            val padding = DensityUtil.dip2px(context, 10f)
            ret.setPadding(0, padding, 0, padding)
            pictureView = ImageView(context)
            // The id exists only so the title can be placed LEFT_OF the picture within this row.
            val viewId = Random().nextInt()
            pictureView.id = viewId
            // A 48dp square picture pinned to the row's right edge.
            val params = RelativeLayout.LayoutParams(DensityUtil.dip2px(context, 48f), DensityUtil.dip2px(context, 48f))
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1)
            pictureView.scaleType = ImageView.ScaleType.FIT_XY
            Glide.with(context).load(bean.picurl).apply(RequestOptions.errorOf(R.drawable.hd_img_missing)).into(pictureView)
            ret.addView(pictureView, params)

            titleView = TextView(context)
            titleView.setPadding(0, 0, DensityUtil.dip2px(context, 10f), 0)
            titleView.setTextColor(context.resources.getColor(R.color.article_row_text_color))
            // Long text is cut to three lines ending in an ellipsis.
            titleView.maxLines = 3
            titleView.textSize = 17f
            titleView.ellipsize = TextUtils.TruncateAt.END
            val textParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            textParams.addRule(RelativeLayout.LEFT_OF, viewId)
            // Compact rows show the article's description as their text, not its title.
            titleView.text = bean.description
            ret.addView(titleView, textParams)

            ret.setOnClickListener { v -> handleUrl(bean.url) }
        }
        return ret
    }

    /**
     * 处理用户点击消息中的url的逻辑
     */
    private fun handleUrl(url: String?) {
        // A null or empty URL makes the click do nothing.
        if(url.isNullOrEmpty()){
            return
        } else {
            val uri = Uri.parse(url)
            // When handleZaihUrl returns true, the mentor page is already shown and no intent is
            // sent.
            if (!handleZaihUrl(uri)) {   // 如果url并不指向在行的url 则走原来的打开浏览器方案
                val intent = Intent(Intent.ACTION_VIEW, uri)
                try {
                    activity.startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    // No installed app can open this link; the click does nothing.
                }
            }
        }
    }

    /**
     * 如果是在行的导师页链接，则打开原生的导师页面
     */
    private fun handleZaihUrl(uri: Uri): Boolean {
        val scheme = uri.scheme  // 必须是http和https
        // The link must meet all of these: a scheme starting with "http" (so https matches too), a
        // listed host, and a path starting falcon/mentors with at least one more segment. Example:
        // a listed host with path /falcon/mentors/abc?utm_source=x gives id "abc" and channel "x".
        if (scheme != null
            && scheme.startsWith("http")
            &&  ZAIH_HOST_LIST.indexOf(uri.host) > -1  // 必须是在行的url
            && uri.pathSegments.size >= 3
            && uri.pathSegments[0] == "falcon"
            && uri.pathSegments[1] == "mentors"
        ) {
            // The third path segment is taken as the mentor id, and any further segments are
            // ignored.
            val mentorLocalId = uri.pathSegments[2]
            // Null when utm_source is absent; it is passed on unchanged.
            val channel = uri.getQueryParameter("utm_source")
            if (!mentorLocalId.isNullOrEmpty()) {
                MentorInfoFragment.newInstance(mentorLocalId, null, "kefu_recommend", channel)
                    .show()
                return true
            }
        }
        // Any mismatch, or an empty id, returns false so handleUrl falls back to ACTION_VIEW.
        return false
    }

}
