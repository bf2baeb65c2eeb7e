package com.veltadex.mentor.mentorbeiv1;

public final class R {

  private R() {
    // no instance
  }
}
