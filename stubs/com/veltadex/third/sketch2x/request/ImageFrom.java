// Stand-in for Sketch 2.x's ImageFrom (repackaged; not served by any registry).
package com.veltadex.third.sketch2x.request;

public enum ImageFrom { NETWORK, DISK_CACHE, LOCAL, MEMORY_CACHE, MEMORY }
