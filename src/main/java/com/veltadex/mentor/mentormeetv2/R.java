package com.veltadex.mentor.mentormeetv2;

public final class R {
    private R() {}
}
