/*
 * Stand-in for Realm's RealmConfiguration (io.realm): the real library is on Maven Central, but
 * its native library does not load on the JVM and no model of this app is stored in Realm. Only
 * the default configuration that MainApplication builds is needed.
 */
package io.realm;

public class RealmConfiguration {

    private RealmConfiguration() {
    }

    public static class Builder {

        public Builder() {
        }

        public RealmConfiguration build() {
            return new RealmConfiguration();
        }
    }
}
