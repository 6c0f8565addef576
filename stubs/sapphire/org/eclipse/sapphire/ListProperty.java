/*
 * Stand-in for the Sapphire framework's ListProperty: a list of child elements of the @Type,
 * read as an ElementList. Validation checks @Length on the entry count, then each entry.
 */
package org.eclipse.sapphire;

import org.eclipse.sapphire.modeling.Status;

public final class ListProperty extends Property
{
    public ListProperty( final ElementType type, final String name )
    {
        super( type, name );
    }

    @Override
    Object read( final ElementImpl element )
    {
        return element.state.computeIfAbsent( this, property -> new ElementList<Element>( element, this ) );
    }

    @Override
    Status check( final ElementImpl element )
    {
        final ElementList<?> list = (ElementList<?>) read( element );
        final Status status = checkLength( list.size(), "entries" );

        if( ! status.ok() )
        {
            return status;
        }

        for( Element entry : list )
        {
            final Status entryStatus = entry.validation();

            if( ! entryStatus.ok() )
            {
                return entryStatus;
            }
        }

        return status;
    }
}
