package com.veltadex.mentor.mentormeetv2.model;

/**
 * An order as its mentor (responder) sees it.
 */
public class OrderAsMentor extends Order {
}
