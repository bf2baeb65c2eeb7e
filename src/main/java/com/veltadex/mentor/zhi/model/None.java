/*
 * Empty class with no fields or methods, so Gson maps any JSON object onto it and keeps nothing.
 */
package com.veltadex.mentor.zhi.model;

public class None {
}
