/*
 * Models one API asset of a mobile environment, built from a JSON configuration map that an
 * ApiCollection supplies. The constructor settles the API's kind and internal flag right away. It
 * then sets up three RemoteData holders whose read overrides each fetch over the environment's
 * REST client: the definition text, the ids of backends that depend on the API, and the security
 * section. Construction itself makes no network calls; the requests happen only inside those read
 * methods.
 */
package oracle.eclipse.tools.cloud.mobile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import oracle.eclipse.tools.cloud.common.ApacheHttpClient;
import oracle.eclipse.tools.cloud.mobile.internal.MobileCloudServiceClient;

import org.codehaus.jackson.map.ObjectMapper;

public final class Api extends Asset<Api> {

    /**
     * The constructor maps the configuration's category string onto these constant names exactly.
     */
    public static enum Type { CUSTOM, SYSTEM, PLATFORM }

    private final Type type;
    private final boolean internal;
    private final RemoteData<String> definition;
    private final RemoteData<List<String>> reverseDependencies;
    private final RemoteData<Map<?,?>> security;

    public Api( final ApiCollection collection,
                final Map<?,?> configuration ) {

        super( collection, configuration );

        final String category = (String) configuration.get( "category" );

        if( category != null ) {
            // Enum.valueOf is case-sensitive and throws IllegalArgumentException for any category
            // other than CUSTOM, SYSTEM or PLATFORM, which is why ApiCollection drops CONNECTOR
            // entries before constructing an Api.
            this.type = Type.valueOf( category );

        } else {
            // Fall back to the builtIn flag when no category is present.

            final Object builtIn = configuration.get( "builtIn" );

            // A builtIn of true yields SYSTEM and false yields CUSTOM; a missing flag, or one of
            // another type such as the string "true", falls to CUSTOM in the else branch.
            if( builtIn instanceof Boolean ) {
                this.type = (Boolean) builtIn ? Type.SYSTEM : Type.CUSTOM;
            } else {
                this.type = Type.CUSTOM;
            }
        }

        // Only APIs named exactly ums or database are flagged internal; the comparison is
        // case-sensitive.
        this.internal = ( name().equals( "ums" ) || name().equals( "database" ) );

        // The definition is the apiDefn array from the API's own JSON, joined into one text.
        this.definition = new RemoteData<String>( this.title() + " " + this.version() + " definition" )
        {
            @Override
            protected String read() throws Exception
            {
                final MobileCloudServiceClient client = Api.this.environment().service().getRestClient();

                final ApacheHttpClient.ResponseData rd = client.doGet( Api.this.url() );

                final String jsonText = rd.bodyText;

                // An absent body yields an empty definition rather than an error, unlike a body
                // lacking apiDefn, which throws below.
                if( jsonText == null )
                {
                    return "";
                }

                final ObjectMapper jsonMapper = new ObjectMapper();
                final Map<?,?> jsonData = jsonMapper.readValue( jsonText, Map.class );

                @SuppressWarnings( "unchecked" )
                final List<Object> lines = (List<Object>) jsonData.get( "apiDefn" );

                final String sep = System.lineSeparator();

                final StringBuilder definition = new StringBuilder();

                if( lines != null )
                {
                    for( Object entry : lines )
                    {
                        // Entries are joined with the platform line separator and no trailing one,
                        // so ["a", "b"] becomes "a", separator, "b"; each entry must be a String
                        // or the cast fails.
                        if( definition.length() > 0 )
                        {
                            definition.append( sep );
                        }

                        definition.append( (String) entry );
                    }

                    return definition.toString();
                }
                else
                {
                    throw new Exception( "No RAML found for Api." );
                }
            }
        };

        // Collects the id of every mobile backend listed by the reverseDependencies endpoint under
        // this API's URL.
        this.reverseDependencies = new RemoteData<List<String>>( this.title() + " backend ids" )
        {
            @Override
            protected List<String> read() throws Exception
            {
                final MobileCloudServiceClient client = Api.this.environment().service().getRestClient();

                final ApacheHttpClient.ResponseData rd = client.doGet( Api.this.url() + "/reverseDependencies" );

                final String jsonText = rd.bodyText;

                if( jsonText == null )
                {
                    return Collections.emptyList();
                }

                final ObjectMapper jsonMapper = new ObjectMapper();
                final Map<?,?> jsonData = jsonMapper.readValue( jsonText, Map.class );

                final List<?> mobileBackends = (List<?>) jsonData.get( "mobilebackends" );

                final List<String> collection = new ArrayList<String>();

                for( Object entry : mobileBackends )
                {
                    // Entries that are not JSON objects, or objects without an id, are skipped, so
                    // the result can be shorter than the array.
                    if( entry instanceof Map<?,?> )
                    {
                        final Map<?,?> backend = (Map<?,?>) entry;
                        final String id = (String) backend.get( "id" );

                        if( id != null )
                        {
                            collection.add( id );
                        }
                    }
                }

                return collection;
            }
        };

        // Requests the same URL as definition but keeps only its security object; it is a separate
        // request, not shared with definition.
        this.security = new RemoteData<Map<?,?>>( this.title() + " security" )
        {
            @Override
            protected Map<?,?> read() throws Exception
            {
                final MobileCloudServiceClient client = Api.this.environment().service().getRestClient();

                final ApacheHttpClient.ResponseData rd = client.doGet( Api.this.url() );

                final String jsonText = rd.bodyText;

                if( jsonText == null )
                {
                    return Collections.emptyMap();
                }

                final ObjectMapper jsonMapper = new ObjectMapper();
                final Map<?,?> jsonData = jsonMapper.readValue( jsonText, Map.class );

                @SuppressWarnings( "unchecked" )
                final Map<?,?> security = (Map<?,?>) jsonData.get( "security" );

                // When the body has no security key this returns null, while an absent body gives
                // an empty map.
                return security;
            }
        };
    }

    @Override
    public ApiCollection collection() {
        return (ApiCollection) super.collection();
    }

    @Override
    public String url() {
        return url( "apis" );
    }

    public Type type() {
        return this.type;
    }

    public boolean internal() {
        return this.internal;
    }

    public RemoteData<String> definition() {
        return this.definition;
    }

    public RemoteData<Map<?,?>> security() {
        return this.security;
    }

    @Override
    public String webPortalUrl() {
        return webPortalUrl( "api" );
    }

    public RemoteData<List<String>> reverseDependencies() {
        return this.reverseDependencies;
    }

    @Override
    public boolean equals( final Object obj ) {
        // Only another Api can be equal; the rest of the comparison is left to Asset.
        if( obj instanceof Api ) {
            return super.equals( obj );
        } else {
            return false;
        }
    }

}
