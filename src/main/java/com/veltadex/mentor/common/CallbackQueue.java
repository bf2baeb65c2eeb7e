package com.veltadex.mentor.common;

import java.util.LinkedList;

/**
 * Runs steps one after another: execute() takes the next queued step and runs it; a step that
 * waits for a request calls execute() again when its request is done, which starts the next one.
 */
public class CallbackQueue implements Callback {

    private final LinkedList<Callback> callbacks = new LinkedList<>();

    public synchronized void add(Callback callback) {
        callbacks.add(callback);
    }

    @Override
    public void execute() {
        Callback next;
        synchronized (this) {
            next = callbacks.poll();
        }
        if (next != null) {
            next.execute();
        }
    }
}
