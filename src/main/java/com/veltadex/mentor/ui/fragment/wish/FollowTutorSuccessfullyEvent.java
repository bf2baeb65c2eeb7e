/*
 * Empty marker event; MyWishListFragment reloads its list each time one reaches it.
 */
package com.veltadex.mentor.ui.fragment.wish;

public final class FollowTutorSuccessfullyEvent {
}
