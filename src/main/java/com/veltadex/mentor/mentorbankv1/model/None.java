package com.veltadex.mentor.mentorbankv1.model;

/**
 * 空对象
 */

public class None {
}
