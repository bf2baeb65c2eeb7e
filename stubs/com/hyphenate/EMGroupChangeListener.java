// Stand-in for the Hyphenate IM SDK's group listener (com.hyphenate.EMGroupChangeListener), not
// served by any registry. Every callback has an empty default.
package com.hyphenate;

public interface EMGroupChangeListener {
    default void onUserRemoved(String groupId, String groupName) {
    }

    default void onGroupDestroyed(String groupId, String groupName) {
    }

    default void onMemberJoined(String groupId, String member) {
    }

    default void onMemberExited(String groupId, String member) {
    }

    default void onInvitationReceived(String groupId, String groupName, String inviter, String reason) {
    }

    default void onAnnouncementChanged(String groupId, String announcement) {
    }
}
