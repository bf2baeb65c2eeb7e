package com.veltadex.mentor.mentorauthv1;

public final class R {
    private R() {
    }
}
