/*
 * Pairs a page id with an EditText reference that is allowed to be null.
 */
package com.veltadex.mentor.feature.meet.model.event

import android.widget.EditText

class CreateTextMessageEvent (val pageId: Int, val editText: EditText?)
