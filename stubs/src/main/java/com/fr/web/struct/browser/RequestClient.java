// Stand-in for the host's description of the browser asking for a component; nothing here reads it.
package com.fr.web.struct.browser;

public class RequestClient {
}
