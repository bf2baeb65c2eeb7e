package com.veltadex.mentor.group.data;

/**
 * The group (several buyers in one meet) an order belongs to.
 */
public class GroupData {
}
