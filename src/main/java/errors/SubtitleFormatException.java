/*
 * Checked exception whose message names the file and, where known, the line counted from 1.
 */
package errors;

/**
 * Thrown when a subtitle file does not follow its format.
 */
public class SubtitleFormatException extends Exception {
    public SubtitleFormatException(String message) {
        super(message);
    }
}
