/*
 * Event class whose flag marks a guide tag fragment removal made during a commit.
 */
package com.veltadex.mentor.feature.guide.model.event

class GuideTagFragmentRemoveEvent(var isFromCommit: Boolean)
