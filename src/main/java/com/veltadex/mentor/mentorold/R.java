package com.veltadex.mentor.mentorold;

public final class R {
    private R() {
    }
}
