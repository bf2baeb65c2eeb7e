/*
 * Model type that declares no fields, so Gson binds no JSON properties to it.
 */
package com.veltadex.mentor.mentorhornv1.model;

import com.google.gson.annotations.SerializedName;

public class Notice {

}
