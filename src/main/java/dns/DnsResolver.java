/*
 * Turns a host name into an array of address strings. A blank name throws, and a literal IPv4
 * address is returned as it stands. Otherwise cached A records for the name are used while
 * unexpired; if there are none, each RecordLookup is tried in turn from nextLookupIndex, and its A
 * records are cached and returned. When the lookups give nothing, routeDatabase is asked before
 * the last error, or an UnknownHostException, is thrown. recordCache and nextLookupIndex are
 * shared by all callers and guarded by locks on recordCache and lookups.
 */
package dns;

import java.util.HashMap;
import network.NetworkType;
import routes.RouteDatabase;
import util.StringUtils;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

public final class DnsResolver {
	public final RouteDatabase routeDatabase;
	public volatile NetworkType networkType;
	/**
	 * Index of the lookup to try first. It moves past a lookup that came back empty, so later
	 * calls start with the next one.
	 */
	public volatile int nextLookupIndex;
	public final RecordLookup[] lookups;
	public final HashMap<String, DnsRecord[]> recordCache;
	public final FallbackDns fallback;

	public DnsResolver(RecordLookup[] aRecords) {
		routeDatabase = new RouteDatabase();
		networkType = null;
		nextLookupIndex = 0;
		networkType = NetworkType.DEFAULT;
		// The array is copied, so reordering the caller's array later leaves this resolver's order
		// unchanged.
		lookups = aRecords.clone();
		recordCache = new HashMap<>();
		fallback = new SystemDns();
	}

	/**
	 * Returns null for an empty array, never an empty one; a null element would throw here.
	 */
	public static String[] toAddressStrings(DnsRecord[] aRecords) {
		int i = aRecords.length;
		if (i == 0) {
			return null;
		}
		ArrayList arrayList = new ArrayList(aRecords.length);
		for (DnsRecord dnsRecord : aRecords) {
			String dnsRecord2 = dnsRecord.host;
			arrayList.add(dnsRecord2);
		}
		int size = arrayList.size();
		if (size == 0) {
			return null;
		}
		String[] arr = new String[arrayList.size()];
		return (String[]) arrayList.toArray(arr);
	}

	public final String[] lookup(String str) {
		try {
			// The selector carries the host name in specs and is what gets passed to the lookups
			// and routeDatabase; fallbackEnabled starts false.
			ConnectionSpecSelector realm = new ConnectionSpecSelector(str);
			boolean b;
			if (str != null && str.trim().length() != 0) {
				b = true;
			} else {
				b = false;
			}
			if (!b) {
				String str2 = "empty domain ";
				String concat = StringUtils.concat(str2, str);
				throw new IOException(concat);
			} else {
				// non-zero when the name is treated as a literal IPv4 address
				int i;
				if (str != null) {
					if (str.length() < 7 || str.length() > 15 || str.contains("-")) {
						i = 0;
					} else {
						try {
							int dot0 = str.indexOf('.');
							if (dot0 != -1 && Integer.parseInt(str.substring(0, dot0)) <= 255) {
								int start1 = dot0 + 1;
								int dot1 = str.indexOf('.', start1);
								if (dot1 != -1 && Integer.parseInt(str.substring(start1, dot1)) <= 255) {
									int start2 = dot1 + 1;
									int dot2 = str.indexOf('.', start2);
									if (dot2 != -1 && Integer.parseInt(str.substring(start2, dot2)) <= 255 &&
											Integer.parseInt(str.substring(dot2 + 1)) <=
													255 && str.charAt(str.length() - 1) != '.') {
										i = 1;
									} else {
										i = 0;
									}
								} else {
									i = 0;
								}
							} else {
								i = 0;
							}
						} catch (NumberFormatException numberFormatException) {
							i = 0;
						}
					}
				} else {
					i = 0;
				}
				String[] result;
				if (i != 0) {
					result = new String[]{(String) realm.specs};
				} else {
					lookupDone:
					{
						// While fallbackEnabled is false, as it is when the selector is built from
						// a String, this skips routeDatabase and goes to the cache and lookups.
						// Routes are then tried only after the lookups come back empty, at the
						// later check.
						if (!realm.fallbackEnabled ||
								(result = routeDatabase.lookupRoutes(realm, networkType)) == null ||
								result.length == 0) {
							DnsRecord[] aRecords;
							Throwable lastError;
							synchronized (recordCache) {
								boolean isDefaultNetwork = networkType.equals(NetworkType.DEFAULT);
								lastError = null;
								// When the network type is the default and JsonUtil.hasNoNetwork()
								// is true, every cached entry is dropped and the lookup order
								// restarts at index 0 before the lookups run.
								if (isDefaultNetwork && JsonUtil.hasNoNetwork()) {
									recordCache.clear();
									synchronized (lookups) {
										nextLookupIndex = 0;
									}
									aRecords = null;
								} else {
									aRecords = (DnsRecord[]) recordCache.get((String) realm.specs);
									if (aRecords != null && aRecords.length != 0) {
										DnsRecord aRecord = aRecords[0];
										Objects.requireNonNull(aRecord);
										long currentTimeSecs = System.currentTimeMillis() / 1000;
										// For a record fetched at second 1000 with ttl 600, the
										// entry is used through second 1600 and treated as expired
										// after it.
										boolean isExpired = aRecord.fetchedAt + (long) aRecord.ttl < currentTimeSecs;
										if (!isExpired) {
											if (aRecords.length > 1) {
												// rotate the cached records so the next call starts with another address
												DnsRecord firstRecord = aRecords[0];
												// Rotating in place changes the cached array itself:
												// [a, b, c] becomes [b, c, a], and the next hit
												// starts with b.
												int moveCount = aRecords.length - 1;
												System.arraycopy(aRecords, 1, aRecords, 0, moveCount);
												aRecords[aRecords.length - 1] = firstRecord;
											}
											result = toAddressStrings(aRecords);
											break lookupDone;
										}
										aRecords = null;
									}
								}
							}

							// Each lookup is tried at most once, wrapping around the array: with 3
							// lookups and nextLookupIndex 2, the order is 2, 0, 1. The loop stops
							// early on a non-empty answer, or when the network type or the key
							// from JsonUtil.getNetworkKey changes during the call.
							int startIndex = nextLookupIndex;
							int attempt = 0;
							while (true) {
								if (attempt >= lookups.length) {
									break;
								}
								int lookupIndex = (startIndex + attempt) % lookups.length;
								NetworkType curNetworkType = networkType;
								String networkKeyBefore = JsonUtil.getNetworkKey();

								try {
									aRecords = lookups[lookupIndex].lookupRecords(realm, networkType);
								} catch (IOException ioException) {
									lastError = ioException;
									ioException.printStackTrace();
								} catch (Exception exception) {
									Throwable wrapped = new IOException(exception);
									exception.printStackTrace();
									lastError = wrapped;
								}

								String networkKeyAfter = JsonUtil.getNetworkKey();
								if (networkType != curNetworkType ||
										aRecords != null && aRecords.length != 0 ||
										!networkKeyBefore.equals(networkKeyAfter)) {
									break;
								}
								synchronized (lookups) {
									// The index is advanced only if no other thread has moved it
									// since this call began, so concurrent failures skip a lookup
									// once, not several times.
									if (nextLookupIndex == startIndex) {
										++nextLookupIndex;
										if (nextLookupIndex == lookups.length) {
											nextLookupIndex = 0;
										}
									}
									++attempt;
								}
							}

							// Reached with no records after the lookups. Routes are the last
							// source; after them, the last lookup error is rethrown, wrapped in
							// IOException if it was not one already.
							if (aRecords == null || aRecords.length == 0) {
								if (realm.fallbackEnabled ||
										(result = routeDatabase.lookupRoutes(realm, networkType)) == null ||
										result.length == 0) {
									if (lastError != null) {
										throw lastError;
									}
									throw new UnknownHostException((String) realm.specs);
								}
							} else {
								ArrayList aRecords2 = new ArrayList(aRecords.length);
								int length = aRecords.length;

								for (int j = 0; j < length; ++j) {
									DnsRecord record = aRecords[j];
									// Only type 1 (A) records are kept and cached. An answer made
									// only of other types, such as CNAMEs, ends in
									// UnknownHostException.
									if (record != null && record.type == 1) {
										aRecords2.add(record);
									}
								}

								DnsRecord[] filteredRecords = (DnsRecord[]) aRecords2
										.toArray(new DnsRecord[aRecords2.size()]);
								if (filteredRecords.length == 0) {
									throw new UnknownHostException("no A records");
								}
								synchronized (recordCache) {
									this.recordCache.put((String) realm.specs, filteredRecords);
								}
								result = toAddressStrings(filteredRecords);
							}
						}
					}
					if (result != null && result.length > 1) {
						Objects.requireNonNull((SystemDns) fallback);
					}
				}
				return result;
			}
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * The cast to T is erased, so any Throwable, checked or not, leaves lookup unchanged without
	 * being declared or wrapped. The RuntimeException return type only lets the caller write
	 * throw.
	 */
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	public static final class SystemDns implements FallbackDns {

		public SystemDns() {
			new AtomicInteger();
		}
	}
}
