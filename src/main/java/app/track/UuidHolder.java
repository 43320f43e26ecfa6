/*
 * Wraps one UUID in a final field; null is accepted as given.
 */
package app.track;

import java.util.UUID;

public final class UuidHolder {
  public final UUID uuid;

  public UuidHolder(UUID uuid) {
    this.uuid = uuid;
  }
}
