/*
 * Has no fields, so receiving an instance is the whole message.
 */
package com.veltadex.mentor.feature.common.model.event

class RefreshTokenSuccessfullyEvent
