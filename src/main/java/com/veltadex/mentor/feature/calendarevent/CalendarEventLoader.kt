package com.veltadex.mentor.feature.calendarevent

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import rx.Observable

/**
 * Calendar access for chat reminders: whether it is held, and how to ask for it.
 */
object CalendarEventLoader {

    private val PERMISSIONS = arrayOf(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)

    @JvmStatic
    fun hasCalendarPermission(context: Context): Boolean {
        return PERMISSIONS.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }
    }

    /**
     * From Android 6 on the permission is asked at run time, which only a page (through its
     * activity) can do.
     */
    @JvmStatic
    fun needRequestPermission(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M

    /**
     * Before Android 6 the permission is given at install: the answer is whether it is held.
     */
    @JvmStatic
    fun requestPermission(context: Context): Observable<Boolean> {
        return Observable.fromCallable { hasCalendarPermission(context) }
    }
}
