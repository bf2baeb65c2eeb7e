/*
 * Wraps one private SharedPreferences file in static getters and setters that Java and Kotlin both
 * call. init opens the file, and every other function goes through the same nullable handle, so
 * init must run before any value is really stored or read.
 */
package com.veltadex.mentor.common.model.helper

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's key-value settings (privacy confirmed, first start, current city, base URLs ...), in
 * one SharedPreferences file. Before [init] reads give their defaults and writes are dropped.
 */
object SharedPreferencesHelper {

    private const val PREFERENCES_NAME = "mentor_preferences"

    private var sharedPreferences: SharedPreferences? = null

    @JvmStatic
    fun init(context: Context) {
        // The application context ties the file to the app rather than to the activity passed in;
        // calling init again just replaces the handle.
        sharedPreferences = context.applicationContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
    }

    @JvmStatic
    @JvmOverloads
    fun getBoolean(key: String, defaultValue: Boolean = false): Boolean =
            sharedPreferences?.getBoolean(key, defaultValue) ?: defaultValue

    @JvmStatic
    fun putBoolean(key: String, value: Boolean) {
        // apply() queues the disk write and returns at once; a read right after already sees the
        // new value in memory.
        sharedPreferences?.edit()?.putBoolean(key, value)?.apply()
    }

    @JvmStatic
    @JvmOverloads
    fun getString(key: String, defaultValue: String? = null): String? =
            sharedPreferences?.getString(key, defaultValue) ?: defaultValue

    @JvmStatic
    fun putString(key: String, value: String?) {
        // SharedPreferences treats a null value as removing the key.
        sharedPreferences?.edit()?.putString(key, value)?.apply()
    }

    @JvmStatic
    @JvmOverloads
    fun getInt(key: String, defaultValue: Int = 0): Int =
            sharedPreferences?.getInt(key, defaultValue) ?: defaultValue

    @JvmStatic
    fun putInt(key: String, value: Int) {
        sharedPreferences?.edit()?.putInt(key, value)?.apply()
    }

    @JvmStatic
    fun remove(key: String) {
        sharedPreferences?.edit()?.remove(key)?.apply()
    }
}
