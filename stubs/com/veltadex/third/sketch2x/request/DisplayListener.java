// Stand-in for Sketch 2.x's DisplayListener (repackaged; not served by any registry).
package com.veltadex.third.sketch2x.request;

import android.graphics.drawable.Drawable;

import com.veltadex.third.sketch2x.decode.ImageAttrs;

public interface DisplayListener {
    void onStarted();

    void onCompleted(Drawable drawable, ImageFrom imageFrom, ImageAttrs imageAttrs);

    void onError(ErrorCause cause);

    void onCanceled(CancelCause cause);
}
