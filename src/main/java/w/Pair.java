/*
 * Immutable two-value holder with value-based equality, hashing and a readable string form.
 */
package w;

import java.util.Objects;

import util.StringUtils;

public final class Pair<F, S> {
    public final F first;
    public final S second;

    public Pair(F first, S second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof Pair))
            return false;
        Pair<?, ?> p = (Pair<?, ?>)obj;
        // Objects.equals treats two null members as equal, and the type arguments play no part in
        // the comparison.
        return Objects.equals(p.first, first) && Objects.equals(p.second, second);
    }

    @Override
    public final String toString() {
        return StringUtils.newBuilder("Pair{")
            .append(first).append(" ").append(second).append("}").toString();
    }

    @Override
    public final int hashCode() {
        // Null fields hash as 0 and the two hashes are XORed, so Pair(a, b) and Pair(b, a) share a
        // hash, which equals still tells apart.
        return ((first == null) ? 0 : first.hashCode()) ^
                ((second == null) ? 0 : second.hashCode());
    }
}
