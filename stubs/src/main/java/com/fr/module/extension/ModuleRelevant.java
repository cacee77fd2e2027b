// Stand-in for the host's module annotation: names the activator a class belongs to.
package com.fr.module.extension;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ModuleRelevant {

    Class<?> activator();
}
