/*
 * Shows one help entry: the two strings passed to newInstance are stored in arguments, read back
 * in initData, and set directly as the text of the help title and content views. The page title is
 * fixed, and the back button only acts when ClickViewUtils.isClickable() allows it.
 */
package com.veltadex.mentor.feature.me.view.fragment

import android.content.res.Resources
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.veltadex.mentor.R
import com.veltadex.mentor.common.view.fragment.FDFragment
import com.veltadex.mentor.common.view.util.ClickViewUtils

class UseHelpChildFragment : FDFragment() {
    /**
     * Despite the _id suffix, this holds the literal text shown in the help title view, not a
     * resource id.
     */
    private var title_id: String? = null
    private var string_id: String? = null

    companion object {

        /**
         * Values are kept in the arguments Bundle so they survive fragment recreation. Null is
         * allowed and shows empty text.
         */
        fun newInstance(title_id: String?, string_id: String?): UseHelpChildFragment {
            val bundle = Bundle()
            bundle.putString("title_id", title_id)
            bundle.putString("string_id", string_id)
            val fragment = UseHelpChildFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        arguments?.let {
            title_id = it.getString("title_id")
            string_id = it.getString("string_id")
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.image_view_back).setOnClickListener {
            if (ClickViewUtils.isClickable()) {
                back()
            }
        }
        findViewById<TextView>(R.id.text_view_title).text = "使用帮助"

        try {
            findViewById<TextView>(R.id.help_title).text = title_id
            findViewById<TextView>(R.id.content).text = string_id
        } catch (e: Resources.NotFoundException) {

        }


    }

    override fun getViewLayoutId(): Int {
        return R.layout.fragment_use_help_child
    }
}
