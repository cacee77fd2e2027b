// Stand-in for the host's extension point naming a plug-in's Spring MVC controllers.
package com.fr.decision.fun.impl;

public abstract class AbstractControllerRegisterProvider {

    public abstract Class[] getControllers();
}
