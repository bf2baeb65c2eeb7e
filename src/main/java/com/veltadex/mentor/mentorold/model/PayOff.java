/*
 * Declares no fields, so any JSON read into it keeps no values.
 */
package com.veltadex.mentor.mentorold.model;

import com.google.gson.annotations.SerializedName;

public class PayOff {

}
