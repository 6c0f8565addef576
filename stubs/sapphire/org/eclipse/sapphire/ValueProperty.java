/*
 * Stand-in for the Sapphire framework's ValueProperty: holds text, set from text or from a value's
 * toString(), and read back as a Value that converts it to the @Type. Validation checks @Required,
 * a malformed text, @Length and @Unique among the entries of the same list.
 */
package org.eclipse.sapphire;

import org.eclipse.sapphire.modeling.Status;
import org.eclipse.sapphire.modeling.annotations.Required;

public final class ValueProperty extends Property
{
    @Text( "{0} must be specified" )
    private static LocalizableText requiredMessage;

    @Text( "\"{1}\" is not a valid {0}" )
    private static LocalizableText malformedMessage;

    @Text( "{0} \"{1}\" is chosen more than once" )
    private static LocalizableText duplicateMessage;

    static
    {
        LocalizableText.init( ValueProperty.class );
    }

    public ValueProperty( final ElementType type, final String name )
    {
        super( type, name );
    }

    @Override
    Object read( final ElementImpl element )
    {
        return new Value<Object>( element, this );
    }

    @Override
    void write( final ElementImpl element, final Object value )
    {
        element.state.put( this, value == null ? null : value.toString() );
    }

    /**
     * Text to the @Type: built in for String (the default) and Boolean, else through the
     * property's ConversionService. Null when the text is malformed.
     */
    Object convert( final ElementImpl element, final String text )
    {
        final Type type = annotation( Type.class );
        final Class<?> base = ( type == null ? String.class : type.base() );

        if( base == String.class )
        {
            return text;
        }

        if( base == Boolean.class )
        {
            return "true".equalsIgnoreCase( text ) ? Boolean.TRUE : ( "false".equalsIgnoreCase( text ) ? Boolean.FALSE : null );
        }

        final ConversionService<?> conversion = service( element, ConversionService.class );
        return conversion == null ? null : conversion.convert( text );
    }

    @Override
    Status check( final ElementImpl element )
    {
        final String text = (String) element.state.get( this );

        if( text == null || text.isEmpty() )
        {
            return annotation( Required.class ) == null ? Status.createOkStatus() : Status.createErrorStatus( requiredMessage.format( label() ), null );
        }

        if( convert( element, text ) == null )
        {
            return Status.createErrorStatus( malformedMessage.format( label(), text ), null );
        }

        if( annotation( Unique.class ) != null && element.list != null )
        {
            for( Element other : element.list )
            {
                if( other != element.proxy && text.equals( ElementImpl.of( other ).state.get( this ) ) )
                {
                    return Status.createErrorStatus( duplicateMessage.format( label(), text ), null );
                }
            }
        }

        return checkLength( text.length(), "characters" );
    }
}
