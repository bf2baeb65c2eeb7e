package com.veltadex.mentor.model;

/**
 * Base of the configurable boards the old API serves (banner lists, the floating service entry);
 * each subclass adds its own values.
 */
public class CustomBoard {
}
