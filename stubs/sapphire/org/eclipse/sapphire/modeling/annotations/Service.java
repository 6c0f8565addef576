/*
 * Stand-in for the Sapphire framework's Service annotation: a service class that a property's Value or ElementList offers.
 */
package org.eclipse.sapphire.modeling.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention( RetentionPolicy.RUNTIME )
@Target( ElementType.FIELD )
public @interface Service
{
    Class<? extends org.eclipse.sapphire.Service> impl();

    Context context() default Context.INSTANCE;

    enum Context { INSTANCE, METAMODEL }
}
