package com.veltadex.mentor.feature.maskedball.view.helper

import android.graphics.drawable.Drawable
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer

/**
 * Image options for the round avatars of the party screens.
 */
object AvatarOptionsProvider {

    /**
     * @param roundRadius corner radius in px (half the avatar size gives a circle)
     * @param placeholder shown while loading, for an empty url and on failure
     */
    @JvmStatic
    fun create(roundRadius: Int, placeholder: Drawable?): DisplayImageOptions {
        return DisplayImageOptions.Builder()
                .displayer(RoundedBitmapDisplayer(roundRadius))
                .showImageOnLoading(placeholder)
                .showImageForEmptyUri(placeholder)
                .showImageOnFail(placeholder)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build()
    }
}
