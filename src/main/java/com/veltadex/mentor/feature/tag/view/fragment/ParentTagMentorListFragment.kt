/*
 * Mentor list for a primary tag; it adds only a factory that fills in the base class arguments.
 */
package com.veltadex.mentor.feature.tag.view.fragment

import com.veltadex.mentor.feature.tag.view.datahelper.Tag

class ParentTagMentorListFragment : BaseTagMentorListFragment() {

    companion object {
        fun newInstance(tag: Tag.PrimaryTag): ParentTagMentorListFragment {
            val it = ParentTagMentorListFragment()
            // The alias is passed as tagName and the name as parentTagName.
            it.arguments = BaseTagMentorListFragment.getBaseArgs(tag.id, tag.alias, tag.name)
            return it
        }
    }
}
