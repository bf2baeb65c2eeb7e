package com.veltadex.mentor.model;

/**
 * The complaint (appeal) filed on a meet.
 */
public class Complaint {
}
