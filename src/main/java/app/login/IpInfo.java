/*
 * Plain holder for the location fields of an IP address: the public fields are set directly, and
 * toString gives a bracketed one-line text form.
 */
package app.login;

public final class IpInfo {

    /**
     * Country Name.
     */
    public String country;
    /**
     * Country code.
     */
    public String countryCode;
    /**
     * Region Name.
     */
    public String regionName;
    /**
     * City Name.
     */
    public String city;

    public String ip;

    @Override
    public final String toString() {
        return "[" + "a" + ": country=" + country +
                " countryCode=" + countryCode +
                " regionName=" + regionName +
                " city=" + city +
                " ip=" + ip + "]";
    }
}
