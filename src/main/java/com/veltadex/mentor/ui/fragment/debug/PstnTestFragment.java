/*
 * Debug screen whose single button submits a City request through BackgroundExecutor.
 */
package com.veltadex.mentor.ui.fragment.debug;

import android.os.Bundle;
import android.view.View;

import com.veltadex.mentor.R;
import com.veltadex.mentor.common.view.fragment.BaseFragment;
import com.veltadex.mentor.core.request.BackgroundExecutor;
import com.veltadex.mentor.api.callback.RequestCallback;
import com.veltadex.mentor.model.City;
import com.veltadex.mentor.model.response.ErrorData;

public class PstnTestFragment extends BaseFragment{

    public static PstnTestFragment newInstance(){
        return new PstnTestFragment();
    }
    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_pstn_test;
    }

    @Override
    protected void initView(Bundle saveInstanceState) {
        // Each tap calls newTest, with no guard against repeated taps, so every tap submits its
        // own request.
        findViewById(R.id.get_city_old).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newTest();
            }
        });
    }

    final void newTest() {
        // All three callback methods are empty, so success, a server error and a network error all
        // leave the screen unchanged.
        BackgroundExecutor.submit(new RequestCallback<City>() {
            @Override
            public void onRequestSuccess(City city) {
            }

            @Override
            public void onRequestError(int errorCode, ErrorData errorData) {
            }

            @Override
            public void onNetError(String message) {
            }
        });
    }
}
