/*
 * Stand-in for the Sapphire framework's DefaultValue annotation: the text a value property takes while it has none.
 */
package org.eclipse.sapphire.modeling.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention( RetentionPolicy.RUNTIME )
@Target( ElementType.FIELD )
public @interface DefaultValue
{
    String text();
}
