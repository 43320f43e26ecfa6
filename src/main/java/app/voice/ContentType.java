/*
 * Enumerates seven content kinds, from ALL through MARKET, in declaration order.
 */
package app.voice;

public enum ContentType {
    ALL,
    LIVE,
    VOD,
    PLAYBACK,
    CR_LIVE,
    CR_VOD,
    MARKET
}
