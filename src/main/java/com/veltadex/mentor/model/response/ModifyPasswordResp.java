/*
 * Declares no members, so an instance carries no data.
 */
package com.veltadex.mentor.model.response;

public class ModifyPasswordResp {

}
