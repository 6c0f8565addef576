/*
 * Stand-in for the Sapphire framework's SetFactory: collects items in order and hands out an
 * unmodifiable set.
 */
package org.eclipse.sapphire.util;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public final class SetFactory<E>
{
    private final Set<E> set = new LinkedHashSet<E>();

    public static <E> SetFactory<E> start()
    {
        return new SetFactory<E>();
    }

    public SetFactory<E> add( final E item )
    {
        this.set.add( item );
        return this;
    }

    @SafeVarargs
    public final SetFactory<E> add( final E... items )
    {
        Collections.addAll( this.set, items );
        return this;
    }

    public Set<E> result()
    {
        return Collections.unmodifiableSet( this.set );
    }

    public static <E> Set<E> unmodifiable( final Collection<E> collection )
    {
        return Collections.unmodifiableSet( new LinkedHashSet<E>( collection ) );
    }
}
