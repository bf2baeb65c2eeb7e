package com.veltadex.mentor.feature.amap

/**
 * Post this event when auto-locate successfully
 * */
class LocateSuccessfullyEvent
