package com.veltadex.mentor.tutor.model;

/**
 * The topic of a group detail, with the group now gathering on it.
 */
public class GroupTopicWithCurrentGroup {
}
