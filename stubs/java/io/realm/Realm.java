/*
 * Stand-in for Realm (io.realm): the real library is on Maven Central, but its native library
 * does not load on the JVM and no model of this app is stored in Realm. init and the default
 * configuration are kept in memory.
 */
package io.realm;

import android.content.Context;

public class Realm {

    private static Context applicationContext;
    private static RealmConfiguration defaultConfiguration;

    private Realm() {
    }

    public static synchronized void init(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }
}
