package com.veltadex.mentor.mentorhornv1;

public final class R {
    private R() {
    }
}
