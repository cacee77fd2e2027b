// Stand-in for the host's JSON kinds, as passed to JSONFactory.
package com.fr.json;

public enum JSON {
    OBJECT,
    ARRAY
}
