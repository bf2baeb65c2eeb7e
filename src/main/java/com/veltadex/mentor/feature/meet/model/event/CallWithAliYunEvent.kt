/*
 * Event payload that carries only the integer id of the source page.
 */
package com.veltadex.mentor.feature.meet.model.event

class CallWithAliYunEvent (val sourcePageId: Int)
