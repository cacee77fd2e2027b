// Stand-in for the host's config value holder: one value kept in memory.
package com.fr.config.holder;

public class Conf<T> implements Cloneable {

    private T value;

    public Conf(T value) {
        this.value = value;
    }

    public T get() {
        return value;
    }

    public void set(T value) {
        this.value = value;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
