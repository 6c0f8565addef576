/*
 * Stand-in for the Sapphire framework's Value: the text of a ValueProperty in one element, and its
 * content converted to the property's type, or the @DefaultValue while no text is set.
 */
package org.eclipse.sapphire;

import org.eclipse.sapphire.modeling.annotations.DefaultValue;

public final class Value<T>
{
    private final ElementImpl element;
    private final ValueProperty property;

    Value( final ElementImpl element, final ValueProperty property )
    {
        this.element = element;
        this.property = property;
    }

    public String text()
    {
        return (String) this.element.state.get( this.property );
    }

    @SuppressWarnings( "unchecked" )
    public T content()
    {
        String text = text();

        if( text == null )
        {
            final DefaultValue defaultValue = this.property.annotation( DefaultValue.class );
            text = ( defaultValue == null ? null : defaultValue.text() );
        }

        return text == null ? null : (T) this.property.convert( this.element, text );
    }

    public <S extends Service> S service( final Class<S> type )
    {
        return this.property.service( this.element, type );
    }
}
