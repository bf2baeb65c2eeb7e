package com.veltadex.mentor.zhi.model;

/**
 * The review given on a zhi.
 */
public class ZhiReview {
}
