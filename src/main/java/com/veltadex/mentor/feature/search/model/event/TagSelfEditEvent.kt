/*
 * Event with no fields, so only its type carries meaning.
 */
package com.veltadex.mentor.feature.search.model.event

class TagSelfEditEvent
