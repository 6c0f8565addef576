/*
 * Stand-in for the Sapphire framework's TransientProperty: holds any object in memory, read back
 * as a Transient.
 */
package org.eclipse.sapphire;

import org.eclipse.sapphire.modeling.Status;

public final class TransientProperty extends Property
{
    public TransientProperty( final ElementType type, final String name )
    {
        super( type, name );
    }

    @Override
    Object read( final ElementImpl element )
    {
        return new Transient<Object>( element.state.get( this ) );
    }

    @Override
    void write( final ElementImpl element, final Object value )
    {
        element.state.put( this, value );
    }

    @Override
    Status check( final ElementImpl element )
    {
        return Status.createOkStatus();
    }
}
