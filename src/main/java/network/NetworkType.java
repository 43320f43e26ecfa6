/*
 * A single constant, passed to RouteDatabase.lookupRoutes with each lookup.
 */
package network;

/**
 * The kind of network a DNS answer belongs to; DnsResolver knows only the default one.
 */
public enum NetworkType {
    DEFAULT
}
