// Stand-in for Sketch 2.x's CancelCause (repackaged; not served by any registry).
package com.veltadex.third.sketch2x.request;

public enum CancelCause { BE_CANCELLED, BE_REPLACED_ON_SET_DRAWABLE, ON_DETACHED_FROM_WINDOW }
