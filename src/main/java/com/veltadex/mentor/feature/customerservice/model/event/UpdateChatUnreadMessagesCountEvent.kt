/*
 * An empty class with no fields or methods; its type alone is the payload.
 */
package com.veltadex.mentor.feature.customerservice.model.event

class UpdateChatUnreadMessagesCountEvent
