/*
 * Declares no fields, so Gson ignores every key when reading and writes {}.
 */
package com.veltadex.mentor.mentormeetv1.model;

import com.google.gson.annotations.SerializedName;

public class AliyunAXBResult {

}
