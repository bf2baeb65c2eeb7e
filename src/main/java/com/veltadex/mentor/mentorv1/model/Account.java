/*
 * Has no fields; Gson reads any object into an empty instance.
 */
package com.veltadex.mentor.mentorv1.model;

import com.google.gson.annotations.SerializedName;

public class Account {

}
