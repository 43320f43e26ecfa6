/*
 * Pairs a text with its index; selected starts false until a caller sets it.
 */
package app.voice;

public final class VoiceResult {
    public boolean selected = false;
    public String text;
    public int index;

    public VoiceResult(int index, String text) {
        this.text = text;
        this.index = index;
    }

}
