/*
 * Stand-in for the Sapphire framework's LocalizableText: init(Class) fills a class's static
 * LocalizableText fields from their @Text, and format fills in the {n} arguments.
 */
package org.eclipse.sapphire;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.MessageFormat;

public final class LocalizableText
{
    private final String text;

    private LocalizableText( final String text )
    {
        this.text = text;
    }

    public static void init( final Class<?> cl )
    {
        for( Field field : cl.getDeclaredFields() )
        {
            final Text text = field.getAnnotation( Text.class );

            if( text != null && field.getType() == LocalizableText.class && Modifier.isStatic( field.getModifiers() ) )
            {
                try
                {
                    field.setAccessible( true );
                    field.set( null, new LocalizableText( text.value() ) );
                }
                catch( IllegalAccessException e )
                {
                    throw new IllegalStateException( e );
                }
            }
        }
    }

    public String format( final Object... args )
    {
        return MessageFormat.format( this.text, args );
    }
}
