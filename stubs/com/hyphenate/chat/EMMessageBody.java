// Stand-in for the Hyphenate SDK's message body base (com.hyphenate.chat.EMMessageBody), not served
// by any registry.
package com.hyphenate.chat;

public abstract class EMMessageBody {
}
