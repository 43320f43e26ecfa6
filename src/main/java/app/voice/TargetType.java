/*
 * Enumerates three target kinds: MEDIA_MOVIE_CHAL, MEDIA_SERIES and APP.
 */
package app.voice;

public enum TargetType {
    MEDIA_MOVIE_CHAL,
    MEDIA_SERIES,
    APP,
}
