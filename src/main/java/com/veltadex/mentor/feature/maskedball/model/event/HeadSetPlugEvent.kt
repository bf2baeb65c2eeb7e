/*
 * Has no fields; an instance signals only through its type.
 */
package com.veltadex.mentor.feature.maskedball.model.event

class HeadSetPlugEvent
