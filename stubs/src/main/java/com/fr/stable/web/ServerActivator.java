// Stand-in for the host's web server module activator; only named by @ModuleRelevant.
package com.fr.stable.web;

public class ServerActivator {
}
