package com.veltadex.mentor.b;

import com.veltadex.mentor.common.Callback;

/** The old screens' callback under its scrambled name: what to run once a step is done. */
public interface a_2 extends Callback {
}
