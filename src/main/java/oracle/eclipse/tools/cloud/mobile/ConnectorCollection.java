/*
 * Loads the connectors of one Environment from its REST API, mirroring the backend loader.
 */
package oracle.eclipse.tools.cloud.mobile;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import oracle.eclipse.tools.cloud.common.ApacheHttpClient;

import org.codehaus.jackson.map.ObjectMapper;
import org.eclipse.sapphire.util.ListFactory;

public final class ConnectorCollection extends AssetCollection<Connector>
{
    public ConnectorCollection( final Environment environment )
    {
        super( "connectors", environment );
    }

    /**
     * Sends a GET to the environment URL + "/asset/connectors". A 403 response gives an empty list
     * rather than an error. Otherwise each map in the JSON "items" array becomes a Connector.
     */
    @Override
    protected List<Connector> read() throws Exception
    {
        final ApacheHttpClient.ResponseData rd = environment().doRestCall( "asset/connectors" );
        
        if( rd.statusCode == 403 )
        {
            return Collections.emptyList();
        }
        
        final ObjectMapper jsonMapper = new ObjectMapper();
        final Map<?,?> jsonData = jsonMapper.readValue( rd.bodyText, Map.class );
        final List<?> items = (List<?>) jsonData.get( "items" );
        final ListFactory<Connector> connectors = ListFactory.start();
        
        for( final Object entry : items )
        {
            connectors.add( new Connector( this, (Map<?,?>) entry ) );
        }
        
        return connectors.result();
    }
    
}
