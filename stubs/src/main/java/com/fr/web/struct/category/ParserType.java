// Stand-in for the host's ways of parsing a stylesheet before serving it.
package com.fr.web.struct.category;

public enum ParserType {
    DYNAMIC
}
