/*
 * Stand-in for the Sapphire framework's ElementList: the child elements of a ListProperty in one
 * element; insert() adds a new entry of the property's @Type.
 */
package org.eclipse.sapphire;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public final class ElementList<T extends Element> extends AbstractList<T>
{
    private final ElementImpl element;
    private final ListProperty property;
    private final List<T> entries = new ArrayList<T>();

    ElementList( final ElementImpl element, final ListProperty property )
    {
        this.element = element;
        this.property = property;
    }

    @SuppressWarnings( "unchecked" )
    public T insert()
    {
        final T entry = (T) new ElementImpl( this.property.annotation( Type.class ).base(), this.element, this ).proxy;
        this.entries.add( entry );
        return entry;
    }

    @Override
    public T get( final int index )
    {
        return this.entries.get( index );
    }

    @Override
    public int size()
    {
        return this.entries.size();
    }

    public <S extends Service> S service( final Class<S> type )
    {
        return this.property.service( this.element, type );
    }
}
