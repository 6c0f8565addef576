/*
 * Stand-in for the Sapphire framework's Text annotation: the text of a static LocalizableText field.
 */
package org.eclipse.sapphire;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention( RetentionPolicy.RUNTIME )
@Target( ElementType.FIELD )
public @interface Text
{
    String value();
}
