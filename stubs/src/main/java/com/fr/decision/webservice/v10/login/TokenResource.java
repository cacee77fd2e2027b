// Stand-in for the host's places a login token is read from.
package com.fr.decision.webservice.v10.login;

public enum TokenResource {
    COOKIE
}
