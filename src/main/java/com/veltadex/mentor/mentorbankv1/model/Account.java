package com.veltadex.mentor.mentorbankv1.model;

import com.google.gson.annotations.SerializedName;

public class Account {

}
