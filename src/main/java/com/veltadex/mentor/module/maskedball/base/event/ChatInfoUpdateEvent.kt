package com.veltadex.mentor.module.maskedball.base.event

/**
 * A party's group info (name, members, topic) changed.
 */
class ChatInfoUpdateEvent
