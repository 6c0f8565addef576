/*
 * Stand-in for the Sapphire framework's Unique annotation: a value that no other entry of the same list may hold.
 */
package org.eclipse.sapphire;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention( RetentionPolicy.RUNTIME )
@Target( ElementType.FIELD )
public @interface Unique
{
}
