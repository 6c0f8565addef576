/*
 * Base for objects that keep the RemoteList they were loaded into. Subclasses narrow the type that
 * collection() returns.
 */
package oracle.eclipse.tools.cloud.mobile;

public abstract class CollectionMember 
{
    private final RemoteList<?> collection;

    public CollectionMember( final RemoteList<?> collection )
    {
        this.collection = collection;
    }

    public RemoteList<?> collection()
    {
        return this.collection;
    }
    
}
