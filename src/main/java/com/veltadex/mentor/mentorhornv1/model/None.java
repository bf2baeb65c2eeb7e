/*
 * Declares no fields or methods, so Gson discards any JSON mapped onto it.
 */
package com.veltadex.mentor.mentorhornv1.model;

public class None {

}
