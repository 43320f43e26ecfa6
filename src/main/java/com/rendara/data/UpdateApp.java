/*
 * Value object keyed by package alone: equals and hashCode both use packageName, so sets and maps
 * treat entries that differ only in version, url or tips as one. An entry for com.x at version 3
 * and another at version 5 collide, and a HashSet keeps the first added.
 */
package com.rendara.data;

import java.util.Objects;

/**
 * An app to update: its package, the installed version and, once the server offers a newer one,
 * where to get it. Two entries for one package are equal.
 */
public final class UpdateApp {
    private String packageName;
    private int version;
    private String url;
    private String tips;

    public String getPackageName() { return packageName; }
    public void setPackageName(String packageName) { this.packageName = packageName; }
    public int getVersion() { return version; }
    public void setVersion(int version) { this.version = version; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getTips() { return tips; }
    public void setTips(String tips) { this.tips = tips; }

    @Override
    public boolean equals(Object o) {
        // A null packageName equals only another null one; Objects.equals covers that case without
        // a separate check.
        return o instanceof UpdateApp && Objects.equals(packageName, ((UpdateApp) o).packageName);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(packageName);
    }

    @Override
    public String toString() {
        return "UpdateApp{" + packageName + " v" + version + " " + url + "}";
    }
}
