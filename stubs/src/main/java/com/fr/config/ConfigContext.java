// Stand-in for the host's config registry: one in-memory instance per configuration class.
package com.fr.config;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ConfigContext {

    private static final Map<Class<?>, Configuration> INSTANCES = new ConcurrentHashMap<>();

    public static <T extends Configuration> T getConfigInstance(Class<T> clazz) {
        return clazz.cast(INSTANCES.computeIfAbsent(clazz, key -> {
            try {
                return clazz.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }));
    }
}
