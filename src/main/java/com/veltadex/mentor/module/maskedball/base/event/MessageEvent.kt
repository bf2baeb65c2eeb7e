package com.veltadex.mentor.module.maskedball.base.event

/**
 * A group notification (message) of a party arrived.
 */
class MessageEvent
