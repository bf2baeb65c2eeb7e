package com.veltadex.mentor.model;

/**
 * The current user's follow of a tutor. The follow-status request answers one when the user
 * follows the tutor and nothing otherwise; only its presence is read.
 */
public class Subscription {
}
