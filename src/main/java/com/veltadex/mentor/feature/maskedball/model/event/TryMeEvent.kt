package com.veltadex.mentor.feature.maskedball.model.event

/**
 * The guide web page's "try me" command: the party list takes the user on from the guide.
 */
class TryMeEvent
