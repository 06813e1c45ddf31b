/*
 * Runtime annotation giving a type's scope and implementation class directly; the container
 * consults it only when RegistryTypeAPI is absent.
 */
package com.torvatec.psdz.common.registry.annotation;

import com.torvatec.psdz.common.registry.ServiceConfiguration;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface RegistryTypeInternal {

    ServiceConfiguration.ServiceScope scope();

    Class implementor();
}
