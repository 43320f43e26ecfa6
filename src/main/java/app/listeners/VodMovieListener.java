package app.listeners;

/**
 * Listens to the movie lists of the VOD loaders.
 */
public interface VodMovieListener {
}
