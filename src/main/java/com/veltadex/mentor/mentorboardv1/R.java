package com.veltadex.mentor.mentorboardv1;

public final class R {

  private R() {
    // no instance
  }
}
