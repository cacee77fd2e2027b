// Stand-in for the host's extension point adding an entry to the management pages.
package com.fr.decision.fun.impl;

import com.fr.web.struct.Atom;

public abstract class AbstractSystemOptionProvider {

    public abstract String id();

    public abstract String displayName();

    public abstract int sortIndex();

    public abstract String mark4Provider();

    public abstract String parentId();

    public abstract String fullPath();

    public abstract Atom attach();

    public abstract Atom client();
}
