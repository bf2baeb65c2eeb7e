/*
 * Model type that declares no fields, so Gson binds no JSON properties to it.
 */
package com.veltadex.mentor.mentorbeiv1.model;

import com.google.gson.annotations.SerializedName;

public class Invitee {

}
