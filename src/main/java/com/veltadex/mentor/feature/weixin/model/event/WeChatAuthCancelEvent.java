/*
 * Empty class with no state, so only its type carries meaning.
 */
package com.veltadex.mentor.feature.weixin.model.event;

public class WeChatAuthCancelEvent {
}
