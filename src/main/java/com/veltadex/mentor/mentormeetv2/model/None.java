/*
 * Declares no fields, so Gson reading any JSON object into it keeps nothing.
 */
package com.veltadex.mentor.mentormeetv2.model;

public class None {
}
