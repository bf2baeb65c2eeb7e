// Stand-in for Sketch 2.x's SketchImageView (repackaged as com.veltadex.third.sketch2x; not
// served by any registry): an ImageView that displays a URI through Universal Image Loader with
// its DisplayOptions, and reports start, completion (with where the image came from), errors,
// cancellation and download progress to its listeners.
package com.veltadex.third.sketch2x;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.veltadex.third.sketch2x.decode.ImageAttrs;
import com.veltadex.third.sketch2x.display.ImageDisplayer;
import com.veltadex.third.sketch2x.request.CancelCause;
import com.veltadex.third.sketch2x.request.DisplayListener;
import com.veltadex.third.sketch2x.request.DisplayOptions;
import com.veltadex.third.sketch2x.request.DownloadProgressListener;
import com.veltadex.third.sketch2x.request.ErrorCause;
import com.veltadex.third.sketch2x.request.ImageFrom;

import java.io.File;

public class SketchImageView extends AppCompatImageView {
    private DisplayOptions options = new DisplayOptions();
    private DisplayListener displayListener;
    private DownloadProgressListener downloadProgressListener;
    private ImageZoomer zoomer;

    public SketchImageView(Context context) {
        super(context);
    }

    public SketchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SketchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DisplayOptions getOptions() {
        return options;
    }

    public void setOptions(DisplayOptions newOptions) {
        options = newOptions == null ? new DisplayOptions() : newOptions;
    }

    public DisplayListener getDisplayListener() {
        return displayListener;
    }

    public void setDisplayListener(DisplayListener listener) {
        displayListener = listener;
    }

    public DownloadProgressListener getDownloadProgressListener() {
        return downloadProgressListener;
    }

    public void setDownloadProgressListener(DownloadProgressListener listener) {
        downloadProgressListener = listener;
    }

    public boolean isZoomEnabled() {
        return zoomer != null;
    }

    public void setZoomEnabled(boolean enabled) {
        zoomer = enabled ? (zoomer != null ? zoomer : new ImageZoomer()) : null;
    }

    /** The zoomer, or null while zooming is off. */
    public ImageZoomer getZoomer() {
        return zoomer;
    }

    public boolean displayImage(String uri) {
        return display(uri, new DisplayOptions(options));
    }

    boolean display(final String uri, DisplayOptions displayOptions) {
        if (uri == null || uri.isEmpty()) {
            if (displayOptions.getErrorImage() != 0) {
                setImageResource(displayOptions.getErrorImage());
            }
            if (displayListener != null) {
                displayListener.onError(ErrorCause.URI_INVALID);
            }
            return false;
        }
        Sketch.with(getContext());
        ImageLoader loader = ImageLoader.getInstance();
        final ImageFrom from = imageFrom(loader, uri);
        loader.displayImage(uri, this, toUilOptions(displayOptions, from), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                if (displayListener != null) {
                    displayListener.onStarted();
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                if (displayListener == null) {
                    return;
                }
                ErrorCause cause;
                switch (failReason.getType()) {
                    case IO_ERROR:
                    case NETWORK_DENIED:
                        cause = ErrorCause.DOWNLOAD_FAIL;
                        break;
                    case DECODING_ERROR:
                        cause = ErrorCause.DECODE_FAIL;
                        break;
                    case OUT_OF_MEMORY:
                        cause = ErrorCause.OUT_OF_MEMORY;
                        break;
                    default:
                        cause = ErrorCause.UNKNOWN;
                        break;
                }
                displayListener.onError(cause);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (displayListener != null && loadedImage != null) {
                    Drawable drawable = new BitmapDrawable(getResources(), loadedImage);
                    displayListener.onCompleted(drawable, from,
                            new ImageAttrs(null, loadedImage.getWidth(), loadedImage.getHeight()));
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                if (displayListener != null) {
                    displayListener.onCanceled(CancelCause.BE_CANCELLED);
                }
            }
        }, new ImageLoadingProgressListener() {
            @Override
            public void onProgressUpdate(String imageUri, View view, int current, int total) {
                if (downloadProgressListener != null) {
                    downloadProgressListener.onUpdateDownloadProgress(total, current);
                }
            }
        });
        return true;
    }

    private static ImageFrom imageFrom(ImageLoader loader, String uri) {
        if (!MemoryCacheUtils.findCachedBitmapsForImageUri(uri, loader.getMemoryCache()).isEmpty()) {
            return ImageFrom.MEMORY_CACHE;
        }
        if (!uri.startsWith("http")) {
            return ImageFrom.LOCAL;
        }
        File cached = loader.getDiskCache() == null ? null : loader.getDiskCache().get(uri);
        return cached != null && cached.exists() ? ImageFrom.DISK_CACHE : ImageFrom.NETWORK;
    }

    private static DisplayImageOptions toUilOptions(DisplayOptions options, ImageFrom from) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .cacheInMemory(!options.isCacheInMemoryDisabled())
                .cacheOnDisk(true)
                .considerExifParams(true)
                .showImageOnLoading(options.getLoadingImage())
                .showImageOnFail(options.getErrorImage())
                .showImageForEmptyUri(options.getErrorImage());
        Bitmap.Config config = options.getBitmapConfig();
        if (config == null && options.isLowQualityImage()) {
            config = Bitmap.Config.RGB_565;
        }
        if (config != null) {
            builder.bitmapConfig(config);
        }
        ImageDisplayer displayer = options.getDisplayer();
        if (displayer != null && (displayer.isAlwaysUse() || from != ImageFrom.MEMORY_CACHE)) {
            builder.displayer(new FadeInBitmapDisplayer(displayer.getDuration(), true, true, true));
        }
        return builder.build();
    }
}
