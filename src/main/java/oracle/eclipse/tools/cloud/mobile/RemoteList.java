/*
 * Specializes RemoteData for lists, so a refetched list reuses the cached element instances
 * wherever they are equal. It also reuses the cached list itself when every element matches. This
 * keeps object identity stable for listeners and lets RemoteData.fetch skip the ContentEvent for
 * an unchanged list.
 */
package oracle.eclipse.tools.cloud.mobile;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.sapphire.util.ListFactory;

public abstract class RemoteList<T> extends RemoteData<List<T>>
{
    public RemoteList( final String label )
    {
        super( label );
    }

    public RemoteList( final String label, final RemoteData.Serializer<List<T>> serializer )
    {
        super( label, serializer );
    }

    public RemoteList( final String label, final RemoteData.Serializer<List<T>> serializer, final BackgroundFetcher backgroundFetcher )
    {
        super( label, serializer, backgroundFetcher );
    }

    @Override
    protected final List<T> normalize( final List<T> content )
    {
        // This call does not start a nested fetch, because fetch calls normalize only when content
        // is already cached.
        final List<T> existingItemList = content();
        // Maps each cached item to itself, so an equal incoming item can be swapped for the cached
        // instance; the elements' equals and hashCode decide what matches.
        final Map<T,T> existingItemMap = new HashMap<T,T>();

        for( T item : existingItemList )
        {
            existingItemMap.put( item, item );
        }

        final ListFactory<T> normalizedListFactory = ListFactory.start();
        int equalItemCount = 0;

        for( T item : content )
        {
            T normalizedItem = existingItemMap.get( item );

            if( normalizedItem == null )
            {
                normalizedItem = item;
            }
            else
            {
                equalItemCount++;
            }

            normalizedListFactory.add( normalizedItem );
        }

        // Example: cached [a, b] and fetched [a2, b2], with a2 equal to a and b2 equal to b, give
        // a count of 2 and sizes of 2, so the cached list is returned. Fetched [a2, c] gives a
        // count of 1 and a new list [a, c].
        if( existingItemList.size() == equalItemCount && content.size() == equalItemCount )
        {
            return existingItemList;
        }
        else
        {
            return normalizedListFactory.result();
        }
    }
}
