package dns;

/**
 * The resolver DnsResolver falls back to.
 */
public interface FallbackDns {
}
