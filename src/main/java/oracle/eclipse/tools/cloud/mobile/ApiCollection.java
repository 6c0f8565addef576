/*
 * Loads the environment's list of API assets and wraps each one as an Api bound to this
 * collection.
 */
package oracle.eclipse.tools.cloud.mobile;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import oracle.eclipse.tools.cloud.common.ApacheHttpClient;

import org.codehaus.jackson.map.ObjectMapper;
import org.eclipse.sapphire.util.ListFactory;

public final class ApiCollection extends AssetCollection<Api> {

    public ApiCollection( final Environment environment ) {
        super( "APIs", environment );
    }

    @Override
    @SuppressWarnings( "unchecked" )
    protected List<Api> read()
        throws Exception {

        final ApacheHttpClient.ResponseData rd = environment().doRestCall( "asset/apis" );

        // A 403 answer is treated as having no visible APIs, so an empty list is returned instead
        // of parsing the body.
        if( rd.statusCode == 403 ) {
            return Collections.emptyList();
        }

        final ObjectMapper jsonMapper = new ObjectMapper();
        final Map<?,?> jsonData = jsonMapper.readValue( rd.bodyText, Map.class );
        final List<?> items = (List<?>) jsonData.get( "items" );
        final ListFactory<Api> apis = ListFactory.start();

        // Every item must be a JSON object, and the order of the items array is kept in the
        // result.
        for( Object entry : items ) {

            final Map<?,?> configuration = (Map<?,?>) entry;
            final String category = (String) configuration.get( "category" );

            // Connectors are not exposed as APIs.

            if( ! "CONNECTOR".equals( category ) ) {
                // Filtering here also keeps Api's Type.valueOf from ever seeing the CONNECTOR
                // category.
                apis.add( new Api( this, configuration ) );
            }
        }

        return apis.result();
    }

}
