/*
 * Stand-in for the Sapphire framework's Length annotation: the bounds of a value's length or of a list's size.
 */
package org.eclipse.sapphire;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention( RetentionPolicy.RUNTIME )
@Target( ElementType.FIELD )
public @interface Length
{
    int min() default 0;

    int max() default Integer.MAX_VALUE;
}
