package com.veltadex.mentor.mentormeetv1;

public final class R {
    private R() {
    }
}
