/*
 * A RemoteList of assets that belongs to one Environment. Subclasses supply read(), and find looks
 * up members by id.
 */
package oracle.eclipse.tools.cloud.mobile;

public abstract class AssetCollection<T extends Asset<T>> extends RemoteList<T>
{
    private final Environment environment;

    public AssetCollection( final String label, final Environment environment )
    {
        super( label );
        
        this.environment = environment;
    }

    public Environment environment()
    {
        return this.environment;
    }
    
    /**
     * Scans content() in order and returns the first asset with this id, or null if none matches.
     * This method never calls fetch itself. A null id throws IllegalArgumentException.
     */
    public T find( final String id )
    {
        if( id == null )
        {
            throw new IllegalArgumentException();
        }
        
        for( final T asset : content() )
        {
            if( asset.id().equals( id ) )
            {
                return asset;
            }
        }
        
        return null;
    }
    
}
