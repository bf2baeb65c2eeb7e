/*
 * Empty class with no fields, giving Gson a type that maps no values.
 */
package com.veltadex.mentor.mentorauthv1.model;

public class None {

}
