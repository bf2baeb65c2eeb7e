package com.veltadex.mentor.mentorv2;

public final class R {
    private R() {
        // no instance
    }
}
