// Stand-in for the host's cloneable marker for configuration objects.
package com.fr.stable;

public interface FCloneable extends Cloneable {
}
