package com.veltadex.mentor.model;

/**
 * A coupon as the old API describes it inside a user's coupon.
 */
public class Coupon {
}
