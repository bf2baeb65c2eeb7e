package com.veltadex.mentor.mentormeetv2.model;

/**
 * An order as its student (questioner) sees it.
 */
public class OrderAsStudent extends Order {
}
