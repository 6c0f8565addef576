/*
 * Loads the backends of one Environment from its REST API.
 */
package oracle.eclipse.tools.cloud.mobile;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import oracle.eclipse.tools.cloud.common.ApacheHttpClient;

import org.codehaus.jackson.map.ObjectMapper;
import org.eclipse.sapphire.util.ListFactory;

public final class BackendCollection extends AssetCollection<Backend>
{
    public BackendCollection( final Environment environment )
    {
        super( "backends", environment );
    }

    /**
     * Sends a GET to the environment URL + "/asset/mobilebackends". A 403 response gives an empty
     * list, so a missing permission shows up as no backends. Otherwise each element of the "items"
     * array in the JSON object becomes a Backend.
     */
    @Override
    protected List<Backend> read() throws Exception
    {
        final ApacheHttpClient.ResponseData rd = environment().doRestCall( "asset/mobilebackends" );
        
        if( rd.statusCode == 403 )
        {
            return Collections.emptyList();
        }
        
        final ObjectMapper jsonMapper = new ObjectMapper();
        final Map<?,?> jsonData = jsonMapper.readValue( rd.bodyText, Map.class );
        final List<?> items = (List<?>) jsonData.get( "items" );
        ListFactory<Backend> backends = ListFactory.start();
        
        for( final Object entry : items )
        {
            backends.add( new Backend( this, (Map<?,?>) entry ) );
        }
        
        return backends.result();
    }
    
}
