package app.voice;

/**
 * Settings of a voice text search; the search reads none of them yet.
 */
public class SearchConfig {
}
