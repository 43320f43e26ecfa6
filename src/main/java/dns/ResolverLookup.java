/*
 * Adapts a happy-dns IResolver to RecordLookup. It resolves the domain carried in the selector
 * under normal network info, then copies each Record's value, type, ttl and time stamp into a
 * DnsRecord, keeping the order.
 */
package dns;

import com.qiniu.android.dns.Domain;
import com.qiniu.android.dns.IResolver;
import com.qiniu.android.dns.NetworkInfo;
import com.qiniu.android.dns.Record;

import network.NetworkType;

import java.io.IOException;

/**
 * One of happy-dns's resolvers as a lookup of DnsResolver.
 */
public final class ResolverLookup implements RecordLookup {
    private final IResolver resolver;

    public ResolverLookup(IResolver resolver) {
        this.resolver = resolver;
    }

    @Override
    public DnsRecord[] lookupRecords(ConnectionSpecSelector selector, NetworkType networkType) throws IOException {
        // selector.specs must hold the domain name as a String, or the cast throws
        // ClassCastException.
        Record[] records = resolver.resolve(new Domain((String) selector.specs), NetworkInfo.normal);
        if (records == null) {
            // A null answer is passed on as null; an empty answer gives an empty array.
            return null;
        }
        DnsRecord[] result = new DnsRecord[records.length];
        for (int i = 0; i < records.length; i++) {
            result[i] = new DnsRecord(records[i].value, records[i].type, records[i].ttl, records[i].timeStamp);
        }
        return result;
    }
}
