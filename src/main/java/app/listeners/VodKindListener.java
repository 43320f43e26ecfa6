package app.listeners;

/**
 * Listens to the kind lists of the VOD loaders.
 */
public interface VodKindListener {
}
