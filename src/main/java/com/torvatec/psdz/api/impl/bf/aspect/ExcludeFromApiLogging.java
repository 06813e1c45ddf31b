/*
 * Marker annotation kept at runtime; the logging aspect skips executed methods that carry it.
 */
package com.torvatec.psdz.api.impl.bf.aspect;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD, ElementType.TYPE })
public @interface ExcludeFromApiLogging {
}
