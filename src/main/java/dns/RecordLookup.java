/*
 * A source of DNS records that DnsResolver tries in turn.
 */
package dns;

import network.NetworkType;

import java.io.IOException;

public abstract interface RecordLookup {
	public abstract DnsRecord[] lookupRecords(ConnectionSpecSelector s, NetworkType s2) throws IOException;
}
