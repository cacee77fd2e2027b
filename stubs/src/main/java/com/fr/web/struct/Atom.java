// Stand-in for the host's unit of front-end resources.
package com.fr.web.struct;

public interface Atom {
}
