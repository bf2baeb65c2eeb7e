/*
 * Has no fields or methods, so instances hold no data at all.
 */
package com.veltadex.mentor.model.response;

public class MobileVerificationCodeResp {

}
