/*
 * Cues that share a start time share a key, so the later put replaces the earlier cue.
 */
package model;

import java.util.TreeMap;

/**
 * A parsed subtitle file: the cues keyed by start time in milliseconds, so they come out in time
 * order.
 */
public class SubtitleFile {
    public TreeMap<Integer, SubtitleCue> cues = new TreeMap<>();
}
