/*
 * Top-level list of the environments visible to the user of a MobileCloudService. read first asks
 * the users endpoint for an "environments" array. If that key is absent, it falls back to listing
 * the REST root, which is expected to return a bare JSON array. Each entry becomes an Environment
 * tied to this collection.
 */
package oracle.eclipse.tools.cloud.mobile;

import java.util.List;
import java.util.Map;

import oracle.eclipse.tools.cloud.common.ApacheHttpClient;
import oracle.eclipse.tools.cloud.mobile.internal.MobileCloudServiceClient;

import org.codehaus.jackson.map.ObjectMapper;
import org.eclipse.sapphire.util.ListFactory;

/**
 * Represents the collection of Environments that the user has access to.
 */

public final class EnvironmentCollection extends RemoteList<Environment>
{
    private final MobileCloudService service;

    public EnvironmentCollection( final MobileCloudService service )
    {
        super( "Environments" );
        
        this.service = service;
    }
    
    public MobileCloudService service()
    {
        return this.service;
    }
    
    @Override
    protected List<Environment> read() throws Exception
    {
        final MobileCloudServiceClient client = this.service.getRestClient();
        final ObjectMapper jsonMapper = new ObjectMapper();
        
        // Sends a GET to the service base URI + "/internal-tools/1.0/users/~". The response is
        // expected to be a JSON object.
        final ApacheHttpClient.ResponseData response = client.doGet( this.service().getBaseUri() + "/internal-tools/1.0/users/~" );
        final Map<?,?> responseData = jsonMapper.readValue( response.bodyText, Map.class );
        final List<?> responseEnvironmentsList = (List<?>) responseData.get( "environments" );
        // Only a missing key triggers the fallback. A present but empty array gives an empty list.
        if( responseEnvironmentsList == null ) {
            // Fall back to the old way of fetching environments
            return readUsingOldApproach();
        }
        final ListFactory<Environment> environments = ListFactory.start();
        
        for( Object entry : responseEnvironmentsList )
        {
           environments.add( new Environment( this, (Map<?,?>) entry ) );
        }
        
        return environments.result();
    }

    /**
     * Sends a GET to the service REST URL and expects a top-level JSON array of environment maps.
     */
    private List<Environment> readUsingOldApproach() throws Exception 
    {
        final MobileCloudServiceClient client = this.service.getRestClient();
        final ObjectMapper jsonMapper = new ObjectMapper();
        final ApacheHttpClient.ResponseData rd = client.doGet( this.service().getRestUrl() );
        final List<?> jsonData = jsonMapper.readValue( rd.bodyText, List.class );
        final ListFactory<Environment> environments = ListFactory.start();
        
        for( Object entry : jsonData )
        {
           environments.add( new Environment( this, (Map<?,?>) entry ) );
        }
        
        return environments.result();
    }
}
