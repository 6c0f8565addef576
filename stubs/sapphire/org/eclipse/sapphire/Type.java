/*
 * Stand-in for the Sapphire framework's Type annotation: the class of a property's values or list entries.
 */
package org.eclipse.sapphire;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention( RetentionPolicy.RUNTIME )
@Target( ElementType.FIELD )
public @interface Type
{
    Class<?> base();
}
