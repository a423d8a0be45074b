/*
 * Static map from string keys to Resolvers, each of which derives a string from AppOptions.
 * Registering a key that already exists replaces its resolver, and getRegistry returns the live
 * map.
 */
package app.config;

import java.util.HashMap;
import java.util.Map;

public abstract class ResolverRegistry {
    private static final Map registry = new HashMap();

    public interface Resolver {

        String resolve(AppOptions options);
    }

    public static Map getRegistry() {
        return registry;
    }

    public static void register(String key, Resolver resolver) {
        registry.put(key, resolver);
    }
}
