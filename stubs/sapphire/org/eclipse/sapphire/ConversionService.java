/*
 * Stand-in for the Sapphire framework's ConversionService: turns a value property's text into its
 * type, null when the text is malformed.
 */
package org.eclipse.sapphire;

public abstract class ConversionService<T> extends Service
{
    public abstract T convert( String text );
}
