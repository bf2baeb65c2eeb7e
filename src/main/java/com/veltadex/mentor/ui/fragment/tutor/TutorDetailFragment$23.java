package com.veltadex.mentor.ui.fragment.tutor;

import com.veltadex.mentor.f.AccountManager;
import com.veltadex.mentor.f.UserApi;
import com.veltadex.mentor.model.response.ErrorData;
import com.veltadex.mentor.common.view.fragment.BaseFragment;

/**
 * Error handler for the user lookup before booking; only a 401 while attached prompts login, and
 * every other code is ignored.
 */
final class TutorDetailFragment$23
    implements UserApi.ErrorListener
{

    final BaseFragment val$fragment;

    TutorDetailFragment$23(BaseFragment basefragment)
    {
        val$fragment = basefragment;
    }

    public final void onRequestError(int i, ErrorData errordata)
    {
        if(val$fragment.getActivity() != null)
            if(401 == i)
            {
                AccountManager.ensureLoaded();
                AccountManager.requireLogin((byte)1, "\u7ea6\u89c1");
            }
    }
}
