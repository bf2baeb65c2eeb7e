package com.veltadex.mentor.tutor.model;

/**
 * api 接口中返回无关信息时, 用None占位
 */

public class None {
}
