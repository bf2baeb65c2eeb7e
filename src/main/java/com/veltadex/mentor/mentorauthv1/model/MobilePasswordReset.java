/*
 * Holds no fields, so Gson writes it as an empty JSON object.
 */
package com.veltadex.mentor.mentorauthv1.model;

import com.google.gson.annotations.SerializedName;

public class MobilePasswordReset {

}
