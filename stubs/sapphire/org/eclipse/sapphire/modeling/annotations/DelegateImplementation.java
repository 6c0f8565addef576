/*
 * Stand-in for the Sapphire framework's DelegateImplementation annotation: the class whose static method of the same name implements an element's method.
 */
package org.eclipse.sapphire.modeling.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention( RetentionPolicy.RUNTIME )
@Target( ElementType.METHOD )
public @interface DelegateImplementation
{
    Class<?> value();
}
