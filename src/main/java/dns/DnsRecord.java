/*
 * Holds one DNS answer for DnsResolver. host carries the address text that toAddressStrings
 * returns and type is the record type. ttl and fetchedAt are in seconds, since expiry is checked
 * as fetchedAt plus ttl against the current time in seconds.
 */
package dns;

public final class DnsRecord {
	public final String host;
	public final int ttl;
	public final long fetchedAt;
	public final int type;

	public DnsRecord(String host, int type, int ttl, long fetchedAt) {
		this.host = host;
		this.type = type;
		int i;
		// TTLs below 600 are raised to 600, so a record with ttl 60 stays cached for at least ten
		// minutes.
		if (ttl < 600) {
			i = 600;
		} else {
			i = ttl;
		}
		this.ttl = i;
		this.fetchedAt = fetchedAt;
	}

	@Override
	public final boolean equals(Object o) {
		boolean same = true;
		if (this == o) {
			return same;
		} else if (o != null && o instanceof DnsRecord) {
			DnsRecord other = (DnsRecord) o;
			String thisHost = this.host;
			String otherHost = other.host;
			boolean matches;
			if (thisHost.equals(otherHost)) {
				matches = same;
			} else {
				matches = false;
			}

			if (matches) {
				compareRest:
				{
					int thisValue = this.type;
					int otherValue = other.type;
					if (thisValue == otherValue) {
						matches = same;
					} else {
						matches = false;
					}

					if (matches) {
						thisValue = this.ttl;
						otherValue = other.ttl;
						if (thisValue == otherValue) {
							matches = same;
						} else {
							matches = false;
						}

						if (matches) {
							compareTime:
							{
								long thisFetchedAt = this.fetchedAt;
								long otherFetchedAt = other.fetchedAt;
								if (thisFetchedAt != otherFetchedAt) {
									same = false;
								}

								if (same == matches) {
									matches = same;
									break compareTime;
								}

								matches = false;
							}

							if (matches) {
								break compareRest;
							}
						}
					}

					matches = false;
				}

				if (matches) {
					return same;
				}
			}

			return false;
		} else {
			return false;
		}
	}

	/**
	 * Type 5 is the DNS CNAME type.
	 */
	public final boolean isCname() {
		int recordType = this.type;
		boolean cname;
		if (recordType == 5) {
			cname = true;
		} else {
			cname = false;
		}

		return cname;
	}
}
