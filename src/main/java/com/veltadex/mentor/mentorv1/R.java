package com.veltadex.mentor.mentorv1;

public final class R {
    private R() {
    }
}
