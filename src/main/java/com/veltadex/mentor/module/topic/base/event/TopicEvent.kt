package com.veltadex.mentor.module.topic.base.event

/**
 * A topic changed; the list page with this tag reloads.
 */
class TopicEvent(val fragmentTag: String?)
