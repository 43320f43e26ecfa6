/*
 * A plain holder with public fields; start and end each wrap a millisecond long in a Time object.
 */
package model;

/**
 * One subtitle caption: its text (HTML, lines joined with {@code <br />}) and its start and end
 * times in milliseconds.
 */
public class SubtitleCue {
    public String text;
    public Time start;
    public Time end;

    public static final class Time {
        public long time;

        public Time(long time) {
            this.time = time;
        }
    }
}
