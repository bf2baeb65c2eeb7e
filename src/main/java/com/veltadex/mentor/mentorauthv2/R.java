package com.veltadex.mentor.mentorauthv2;

public final class R {

    private R() {
    }

}
