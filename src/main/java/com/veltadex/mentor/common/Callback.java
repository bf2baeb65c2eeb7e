package com.veltadex.mentor.common;

/**
 * A piece of work run once an asynchronous step has finished (e.g. stop the refresh indicator).
 */
public interface Callback {

    void execute();
}
