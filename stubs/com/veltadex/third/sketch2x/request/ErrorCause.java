// Stand-in for Sketch 2.x's ErrorCause (repackaged; not served by any registry).
package com.veltadex.third.sketch2x.request;

public enum ErrorCause { URI_INVALID, URI_NO_SUPPORT, DOWNLOAD_FAIL, DECODE_FAIL, OUT_OF_MEMORY, UNKNOWN }
