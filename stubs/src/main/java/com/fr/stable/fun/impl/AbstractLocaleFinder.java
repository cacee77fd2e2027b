// Stand-in for the host's extension point naming a plug-in's locale bundle.
package com.fr.stable.fun.impl;

public abstract class AbstractLocaleFinder {

    public abstract String find();
}
