/*
 * Models one MCS environment parsed from a JSON record. It holds the id, display name, a base URI
 * and the set of permission-set names. Each instance creates its own API, backend and connector
 * collections, which later read through doRestCall relative to url(). The anonymous key is fetched
 * on first use and kept.
 */
package oracle.eclipse.tools.cloud.mobile;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.eclipse.tools.cloud.common.ApacheHttpClient;
import oracle.eclipse.tools.cloud.mobile.internal.MobileCloudServiceClient;

import org.eclipse.sapphire.util.EqualsFactory;
import org.eclipse.sapphire.util.HashCodeFactory;
import org.eclipse.sapphire.util.SetFactory;

/**
 * A representation of a MCS Environment.
 */

public final class Environment
{
    private final EnvironmentCollection collection;
    private final String id;
    private final String displayName;
    private final String baseUri;
    private final Set<String> permissions;
    private final ApiCollection apis;
    private final BackendCollection backends;
    private final ConnectorCollection connectors;
    private String anonymousKey;
    private String oauthServer;

    public Environment( final EnvironmentCollection collection, final Map<?,?> data )
    {
        this.collection = collection;
        this.id = (String) data.get( "envId" );
        this.displayName = (String) data.get( "displayName" );
        this.oauthServer = (String) data.get( "oauthServer" );
        
        // An explicit "baseUri" in the record wins. Otherwise the URI is assembled from host, port
        // and protocol.
        final String baseUriConfig = (String) data.get( "baseUri" );
        
        if( baseUriConfig != null ) 
        {
            this.baseUri = baseUriConfig;
        } 
        else 
        {
            // constructBaseUri reads this.collection, so it must run after the collection is
            // assigned above.
            this.baseUri = constructBaseUri( data );
        }
        
        // Each entry is a map whose "name" is kept. With no "permissionSets" the set is empty.
        final List<?> permissionsResponseData = (List<?>) data.get( "permissionSets" );
        final SetFactory<String> permissionsSetFactory = SetFactory.start();
        
        if( permissionsResponseData != null )
        {
            for( Object permissionResponseData : permissionsResponseData )
            {
                permissionsSetFactory.add( (String) ( (Map<?,?>) permissionResponseData ).get( "name" ) );
            }
        }
        
        this.permissions = permissionsSetFactory.result();
        
        this.apis = new ApiCollection( this );
        this.backends = new BackendCollection( this );
        this.connectors = new ConnectorCollection( this );
    }

    private String constructBaseUri( Map<?,?> data ) 
    {
        Integer port = (Integer) data.get( "port" );
        String host = (String) data.get( "host" );
        String protocol = (String) data.get( "protocol" );

        if( "localhost".equals( host ) ) 
        {
            try 
            {
                host = new URL( this.collection.service().getRestUrl() ).getHost();
            } 
            catch( MalformedURLException e ) 
            {
               // Keep the configured host if the REST URL cannot be parsed.
            }
        }

        try 
        {
            return new URL( protocol, host, port == null ? -1 : port, "" ).toString();
        } 
        catch( MalformedURLException e ) 
        {
           // No URL could be formed; returning null lets the model continue to load.
           return null;
        }
    }

    public EnvironmentCollection collection()
    {
        return this.collection;
    }
    
    public MobileCloudService service()
    {
        return this.collection.service();
    }
    
    /**
     * The environment's REST root: the service REST URL + "/" + id. Asset and collection paths are
     * built on top of it.
     */
    public String url()
    {
        return service().getRestUrl() + "/" + this.id;
    }
    
    public String id()
    {
        return this.id;
    }
    
    public String displayName()
    {
        return this.displayName;
    }
    
    public String baseUri()
    {
        return this.baseUri;
    }
    
    public Set<String> permissions()
    {
        return this.permissions;
    }
    
    public ApiCollection apis()
    {
        return this.apis;
    }
    
    public BackendCollection backends()
    {
        return this.backends;
    }
    
    public ConnectorCollection connectors()
    {
        return this.connectors;
    }
    
    /**
     * Sends a GET to url() + "/" + the given relative path. For example, "asset/connectors" goes
     * to url()/asset/connectors. The status is not checked here, and callers such as the
     * collection readers test statusCode themselves.
     */
    public ApacheHttpClient.ResponseData doRestCall( final String url )
    {
        final MobileCloudServiceClient client = service().getRestClient();
        return client.doGet( url() + "/" + url );
    }
    
    /**
     * Fetched once and cached for the life of this instance. The response body is stored as is,
     * whatever the status.
     */
    public String anonymousKey()
    {
        if( this.anonymousKey == null )
        {
            final ApacheHttpClient.ResponseData rd = doRestCall( "ums/security/anonymous" );
            this.anonymousKey = rd.bodyText;
        }
        
        return this.anonymousKey;
    }
    
    public String oauthServer()
    {
        return this.oauthServer;
    }
    
    /**
     * Only the collection, id and displayName are compared. The base URI, permissions and
     * oauthServer play no part, and hashCode uses the same three fields.
     */
    @Override
    public boolean equals( final Object obj )
    {
        if( obj instanceof Environment )
        {
            final Environment env = (Environment) obj;
            
            return 
                EqualsFactory.start()
                    .add( this.collection, env.collection )
                    .add( this.id, env.id )
                    .add( this.displayName, env.displayName )
                    .result();
        }
        
        return false;
    }
    
    @Override
    public int hashCode()
    {
        return HashCodeFactory.start().add( this.collection ).add( this.id ).add( this.displayName ).result();
    }
    
    @Override
    public String toString()
    {
        return this.id + " (" + this.displayName + ")";
    }
    
}
