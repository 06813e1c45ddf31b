/*
 * Marker annotation without members for types, kept at run time for reflective lookup.
 */
package com.torvatec.psdz.tasks.base.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface FinalizeVehicleCoding {}
