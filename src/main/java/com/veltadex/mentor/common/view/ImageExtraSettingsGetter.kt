/*
 * Exposes a Bundle of extra image settings for implementers.
 */
package com.veltadex.mentor.common.view

import android.os.Bundle

interface ImageExtraSettingsGetter {
    val imageExtraSettings: Bundle
}
