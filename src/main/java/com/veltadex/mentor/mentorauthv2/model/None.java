/*
 * Empty reply type, used by the DELETE mobile/bind and weixin/bind calls.
 */
package com.veltadex.mentor.mentorauthv2.model;

public class None {

}
