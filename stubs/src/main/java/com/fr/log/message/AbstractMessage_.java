// Stand-in for the host's static metamodel base of usage records.
package com.fr.log.message;

public abstract class AbstractMessage_ {
}
