/*
 * Single callback; implementers receive both entered strings together.
 */
package app.epg;

/**
 * Receives the two texts a dialog collected (an id and a password, or a card's number and
 * password).
 */
public interface InfoListener {
    void onInfo(String first, String second);
}
