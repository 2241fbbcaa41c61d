/*
 * Marks a field's column name; hasObj marks a nested object field.
 */
package org.rennolor.xml.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface TableColumn {
	boolean hasObj() default false;
	String name() default "";
}
