/*
 * Presents a fixed group of RemoteData instances as a read-only set. Iteration and size delegate
 * to a set built once in the constructor, and no mutating method is overridden.
 */
package oracle.eclipse.tools.cloud.mobile;

import java.util.AbstractSet;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.sapphire.util.SetFactory;

public final class RemoteDataSet extends AbstractSet<RemoteData<?>>
{
    private final Set<RemoteData<?>> base;

    public RemoteDataSet( final RemoteData<?>... data )
    {
        // Duplicate arguments collapse by equals, which RemoteData does not override, so two
        // instances match only when they are the same object.
        this.base = SetFactory.<RemoteData<?>>start().add( data ).result();
    }

    public RemoteDataSet( final Collection<RemoteData<?>> collection )
    {
        this.base = SetFactory.unmodifiable( collection );
    }

    @Override
    public Iterator<RemoteData<?>> iterator()
    {
        return this.base.iterator();
    }

    @Override
    public int size()
    {
        return this.base.size();
    }
}
