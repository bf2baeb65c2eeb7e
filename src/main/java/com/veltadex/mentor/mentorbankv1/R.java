package com.veltadex.mentor.mentorbankv1;

public final class R {

    private R() {
    }

}
