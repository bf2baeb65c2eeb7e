/*
 * Test screen with a single send button whose click runs sendOrder on the UI thread.
 */
package com.veltadex.mentor.ui.fragment.debug;

import android.os.Bundle;
import android.view.View;

import com.veltadex.mentor.R;
import com.veltadex.mentor.common.view.fragment.BaseFragment;

public class MLinkFragment extends BaseFragment {
    public static MLinkFragment newInstance () {
      return new MLinkFragment();
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_mlink_test;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
      findViewById(R.id.send_order).setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            sendOrder();
          }
      });
    }
    
    /**
     * Nothing here or in the click listener catches the exception, so it propagates out of the
     * click callback.
     */
    final void sendOrder() {
      // Always throws ArithmeticException
      int result = 1/0;
    }
}
