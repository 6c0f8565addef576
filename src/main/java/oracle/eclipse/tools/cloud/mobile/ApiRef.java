/*
 * Represents a link from a backend to an API, identified only by the API id read from the
 * configuration map. Its URL, environment and deletion all go through the owning
 * ApiRefCollection's backend. resolve maps the id back to a full Api through the environment's API
 * list.
 */
package oracle.eclipse.tools.cloud.mobile;

import java.util.Map;

import oracle.eclipse.tools.cloud.mobile.internal.MobileCloudServiceClient;

import org.eclipse.sapphire.util.EqualsFactory;
import org.eclipse.sapphire.util.HashCodeFactory;

public final class ApiRef extends CollectionMember {

    private final String id;

    public ApiRef( final ApiRefCollection collection,
                   final Map<?,?> configuration ) {
        super( collection );
        this.id = (String) configuration.get( "id" );
    }

    @Override
    public ApiRefCollection collection() {
        return (ApiRefCollection) super.collection();
    }

    public Backend backend() {
        return collection().backend();
    }

    public Environment environment() {
        return backend().environment();
    }

    public String id() {
        return this.id;
    }

    public String url() {
        return backend().url() + "/apis/" + this.id;
    }

    /**
     * Searches the environment's API list without fetching it; if that list is not available yet,
     * or no Api has this id, the result is null.
     */
    public Api resolve() {
        final ApiCollection apis = environment().apis();

        if( apis.available() ) {
            for( Api api : apis.content() ) {
                if( api.id().equals( this.id ) ) {
                    return api;
                }
            }
        }

        return null;
    }

    public void delete() {
        delete( true );
    }

    /**
     * Sends DELETE to this reference's URL. With refresh true, the owning collection is fetched
     * again so its content reflects the server after the delete.
     */
    public void delete( final boolean refresh ) {
        final MobileCloudServiceClient client = environment().service().getRestClient();

        client.doDelete( url() );

        if( refresh ) {
            collection().fetch(); // Force reload.
        }
    }

    @Override
    public boolean equals( final Object obj ) {
        if( obj instanceof ApiRef ) {
            final ApiRef ref = (ApiRef) obj;
            // Equality and hashCode both use the owning collection plus the id, so they stay
            // consistent for use in hashed collections.
            return EqualsFactory.start().add( collection(), ref.collection() ).add( this.id, ref.id ).result();
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return HashCodeFactory.start().add( collection() ).add( this.id ).result();
    }

    @Override
    public String toString() {
        return this.id;
    }

}
