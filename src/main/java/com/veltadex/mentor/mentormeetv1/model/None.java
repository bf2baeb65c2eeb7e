/*
 * Has no fields, so Gson reading any JSON object into it keeps nothing.
 */
package com.veltadex.mentor.mentormeetv1.model;

public class None {
}
