package com.veltadex.mentor.mentorv2.model;

/**
 * 空对象
 */
public class None {

}
