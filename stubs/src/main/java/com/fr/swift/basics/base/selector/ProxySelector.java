// Stand-in for the analytics engine's service selector: the local service of the asked type.
package com.fr.swift.basics.base.selector;

public class ProxySelector {

    public static <T> T getProxy(Class<T> type) {
        try {
            return type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
