/*
 * Process-wide toast helper that keeps a weak reference to the context passed to init. Each show
 * method resolves that reference first and does nothing if init was never called or the context
 * has been collected, so early calls fail without error. @JvmStatic lets Java code call the
 * methods as statics.
 */
package com.veltadex.mentor.common.view.helper

import android.content.Context
import android.widget.Toast

import java.lang.ref.WeakReference

import kotlin.jvm.JvmStatic

object ToastHelper {

    /**
     * The reference is weak, so this object does not keep the context alive.
     */
    private var applicationContextWeakReference: WeakReference<Context>? = null

    /**
     * Must be called before any toast can appear. A later call replaces the stored context.
     */
    fun init(applicationContext: Context) {
        applicationContextWeakReference = WeakReference(applicationContext)
    }

    @JvmStatic
    fun showToast(text: CharSequence?, duration: Int) {
        applicationContextWeakReference?.get()?.let {
            Toast.makeText(it, text, duration).show()
        }
    }

    @JvmStatic
    fun showShortToast(text: CharSequence?) {
        applicationContextWeakReference?.get()?.let {
            Toast.makeText(it, text, Toast.LENGTH_SHORT).show()
        }
    }

    @JvmStatic
    fun showLongToast(text: CharSequence?) {
        applicationContextWeakReference?.get()?.let {
            Toast.makeText(it, text, Toast.LENGTH_LONG).show()
        }
    }

    @JvmStatic
    fun showToast(resId: Int, duration: Int) {
        applicationContextWeakReference?.get()?.let {
            Toast.makeText(it, resId, duration).show()
        }
    }

    @JvmStatic
    fun showShortToast(resId: Int) {
        applicationContextWeakReference?.get()?.let {
            Toast.makeText(it, resId, Toast.LENGTH_SHORT).show()
        }
    }

    @JvmStatic
    fun showLongToast(resId: Int) {
        applicationContextWeakReference?.get()?.let {
            Toast.makeText(it, resId, Toast.LENGTH_LONG).show()
        }
    }

}
