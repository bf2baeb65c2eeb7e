package com.veltadex.mentor.feature.amap

/**
 * Post this event when auto-locate complete, either successful or failed
 * */
class AutomaticallyLocateCompleteEvent
