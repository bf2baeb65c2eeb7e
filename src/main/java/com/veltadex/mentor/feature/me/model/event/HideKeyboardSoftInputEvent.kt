/*
 * Holds no fields, so a receiver can act only on its type.
 */
package com.veltadex.mentor.feature.me.model.event

class HideKeyboardSoftInputEvent
