// Stand-in for the host's config holder factory.
package com.fr.config.holder.factory;

import com.fr.config.holder.Conf;

public class Holders {

    public static <T> Conf<T> simple(T defaultValue) {
        return new Conf<>(defaultValue);
    }
}
