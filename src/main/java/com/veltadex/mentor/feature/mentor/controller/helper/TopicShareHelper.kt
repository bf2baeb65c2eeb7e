/*
 * Shares a topic to a WeChat mini program. shareTopic snapshots the RecyclerView, which is
 * scrolled to the top for the capture, and falls back to a bundled logo bitmap when the snapshot
 * is null. It then compresses the image and hands the bytes, a title and an encoded redirect path
 * to WeixinHelper. The chain is wrapped in bindFragment and registered with addSubscription, and
 * errors go to IgnoreThrowableAction1.
 */
package com.veltadex.mentor.feature.mentor.controller.helper

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.veltadex.mentor.R
import com.veltadex.mentor.common.GKLog
import com.veltadex.mentor.common.model.ZipData2
import com.veltadex.mentor.common.model.action.CatchThrowableAction1
import com.veltadex.mentor.common.model.action.IgnoreThrowableAction1
import com.veltadex.mentor.common.util.generateCompressedByteArray
import com.veltadex.mentor.common.view.fragment.FDFragment
import com.veltadex.mentor.common.view.util.DensityUtil
import com.veltadex.mentor.feature.common.model.helper.AccountHelper
import com.veltadex.mentor.feature.homepage.view.util.ViewUtils
import com.veltadex.mentor.feature.weixin.controller.helper.WeixinHelper
import com.veltadex.mentor.mentorv1.model.TopicDetail
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import rx.Observable
import rx.schedulers.Schedulers

private const val MINI_PROGRAM_TOPIC_PATH: String = "/pages/subPackages/topic/main?topicId="
private const val UTM_SOURCE_TOPIC: String = "?utm_source=zhappshare_topic"

fun FDFragment?.shareTopic(recyclerView: RecyclerView, topic: TopicDetail?) {
    // A null fragment or a null topic ends the call without sharing anything.
    this ?: return
    topic ?: return
    addSubscription(
        bindFragment(
            Observable.just(topic)
                .flatMap { topicDetail ->
                    this.resources
                        .loadBitmapObservable(recyclerView)
                        .map { ZipData2(topicDetail, it) }
                }
        )
            .map {
                // Pairs the topic with the compressed bytes, using 131072 as the limit argument. A
                // null bitmap yields null bytes here.
                ZipData2(
                    it.data1,
                    it.data2?.generateCompressedByteArray(131072)
                )
            }
            .doOnNext {
                // Turning null bytes into an error routes the emission to IgnoreThrowableAction1,
                // so the share call below only ever sees non-null bytes.
                if (it.data2 == null) {
                    throw IllegalArgumentException("Error: share bitmap is null")
                }
            }
            .subscribe(
                object : CatchThrowableAction1<ZipData2<TopicDetail, ByteArray?>>() {
                    override fun catchThrowableCall(t: ZipData2<TopicDetail, ByteArray?>?) {
                        // this@shareTopic is the receiving fragment, so the share is tagged with
                        // that fragment's pageId.
                        t!!.data1!!.shareTopicToMiniProgram(t.data2!!, this@shareTopic.pageId)
                    }
                },
                IgnoreThrowableAction1()
            )
    )
}

/**
 * The default logo is used only when the snapshot comes back null.
 */
private fun Resources.loadBitmapObservable(recyclerView: RecyclerView): Observable<Bitmap> =
    recyclerView.loadRecyclerViewSnapshotBitmapObservable().flatMap {
        if (it != null) {
            Observable.just(it)
        } else {
            getDefaultBitmapObservable(this)
        }
    }

private fun RecyclerView.loadRecyclerViewSnapshotBitmapObservable(): Observable<Bitmap?> =
    Observable.just(this)
        .map {
            it?.loadRecyclerViewSnapshotBitmap()
        }

// 获取 RecyclerView 快照，限制 RecyclerView 滚动到顶部获取快照
internal fun RecyclerView.loadRecyclerViewSnapshotBitmap(): Bitmap? {
    // Keeps the vertical scrollbar out of the captured image. It is re-enabled after the capture.
    isVerticalScrollBarEnabled = false
    val layoutManager = layoutManager as? LinearLayoutManager
    // The first visible position and its top offset are saved before jumping to position 0, so the
    // user's place can be restored after the capture. For example, position 5 with top -40 returns
    // to 5 at offset -40. Without a LinearLayoutManager, no restore happens and the list stays at
    // the top.
    val firstVisibleItemPosition = layoutManager?.findFirstVisibleItemPosition() ?: 0
    val top = layoutManager?.findViewByPosition(firstVisibleItemPosition)?.top ?: 0
    scrollToPosition(0)
    val screenWidth = DensityUtil.getScreenWidth().toFloat()
    // The snapshot is screen width by 0.8 of that width. For example, a 1080 px screen gives 1080
    // x 864.
    val bitmap = ViewUtils.loadSnapshotBitmap(this, screenWidth.toInt(), (screenWidth * 0.8f).toInt())
    layoutManager?.scrollToPositionWithOffset(firstVisibleItemPosition, top)
    isVerticalScrollBarEnabled = true
    return bitmap
}

/**
 * The logo is decoded on the io scheduler.
 */
private fun getDefaultBitmapObservable(resources: Resources): Observable<Bitmap> =
    Observable.just(resources)
        .map { BitmapFactory.decodeResource(resources, R.drawable.icon_zaih_logo) }
        .subscribeOn(Schedulers.io())

private fun TopicDetail.shareTopicToMiniProgram(byteArray: ByteArray, pageId: Int) {
    // The same string is passed as both the fourth and fifth arguments.
    val title = getShareTitle()
    WeixinHelper.getInstance()
        .shareMiniProgram(
            "https://www.mentor-app.example",
            "YOUR_MINI_PROGRAM_ID",
            getPath(),
            title,
            title,
            byteArray,
            pageId
        )
}

private fun TopicDetail.getPath(): String {
    // The topic path, topic id and source tag are URL-encoded together as one redirect value, so
    // the mini program's index page can forward to the topic. If encoding fails, the bare index
    // path without a redirect is used.
    return try {
        "pages/index/main?redirect=${URLEncoder.encode("$MINI_PROGRAM_TOPIC_PATH${id}${UTM_SOURCE_TOPIC}", "UTF-8")}"
    } catch (e: UnsupportedEncodingException) {
        GKLog.d("TAG", e.message)
        "pages/index/main"
    }
}

private fun TopicDetail.getShareTitle(): String {
    val mentor = mentor
    // Uses the account name, or "好友" when it is missing, followed by the mentor's title and name.
    return "${AccountHelper.getInstance().accountDetail?.name ?: "好友"}分享了${mentor.title}-${mentor.name}"
}
