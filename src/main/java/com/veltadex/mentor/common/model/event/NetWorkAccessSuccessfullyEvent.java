/*
 * Payload-free marker message; only its type carries meaning.
 */
package com.veltadex.mentor.common.model.event;

public final class NetWorkAccessSuccessfullyEvent {
    public NetWorkAccessSuccessfullyEvent() {
    }
}
