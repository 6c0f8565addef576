/*
 * Stand-in for the Sapphire framework's ListFactory: collects items and hands out an unmodifiable list.
 */
package org.eclipse.sapphire.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ListFactory<E>
{
    private final List<E> list = new ArrayList<E>();

    public static <E> ListFactory<E> start()
    {
        return new ListFactory<E>();
    }

    public ListFactory<E> add( final E item )
    {
        this.list.add( item );
        return this;
    }

    public List<E> result()
    {
        return Collections.unmodifiableList( this.list );
    }
}
