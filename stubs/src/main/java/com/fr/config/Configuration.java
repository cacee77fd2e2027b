// Stand-in for the host's configuration base: a named group of settings kept in memory.
package com.fr.config;

public abstract class Configuration implements Cloneable {

    public abstract String getNameSpace();

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
