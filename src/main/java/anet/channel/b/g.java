/*
 * Creates one instance of each class in the f.a name-to-class map the first time a() is called,
 * using a nested holder class, and stores them by name. Lookups return the stored instance cast to
 * whatever type the caller asks for.
 */
package anet.channel.b;

import anet.channel.util.ALog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class g {
    private ConcurrentHashMap<String, anet.channel.b.a> a_4 = new ConcurrentHashMap<>();

    public static g a() {
        return a.a;
    }

    public final <T extends anet.channel.b.a>T a(String pluginName) {
        return (T) a_4.get(pluginName);
    }

    private static final class a {
        static g a = null;

        static {
            a = new g();

            for (Map.Entry<String, Class<? extends anet.channel.b.a>> entry : f.a.entrySet()) {
                try {
                    anet.channel.b.a plugin = entry.getValue().newInstance();
                    a.a_4.put(entry.getKey(), plugin);
                }catch (Exception e) {
                    // A class that cannot be instantiated is logged and skipped, so its name later
                    // returns null.
                    ALog.b("instantiate plugin failed.", null, e, new Object[0]);
                }

            }
        }
    }

    private g() {
    }
}
