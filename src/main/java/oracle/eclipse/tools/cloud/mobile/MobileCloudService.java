/*
 * Models one mobile cloud service built from a base URL, a domain and credentials. It derives its
 * portal URL and REST endpoint URL by appending fixed paths to that base URL. The constructor
 * rejects null arguments, then builds an EnvironmentCollection and a MobileCloudServiceClient,
 * each given this instance. validate and main reach the server through these two objects. Two
 * services are equal when they share the connection reference and the base URL. main takes four
 * command-line arguments and lists each environment's permissions, APIs, backends and connectors.
 */
package oracle.eclipse.tools.cloud.mobile;

import java.util.List;
import java.util.Map;

import oracle.eclipse.tools.cloud.common.ApacheHttpClient;
import oracle.eclipse.tools.cloud.common.CloudService;
import oracle.eclipse.tools.cloud.mobile.internal.MobileCloudServiceClient;

import org.eclipse.sapphire.ImageData;

/**
 * MobileCloudService represents an Oracle Mobile Cloud Service instance.
 */
public final class MobileCloudService extends CloudService {

    /**
     * Shared by every instance; it is read through the class loader from a resource that sits
     * beside this class.
     */
    public static final ImageData IMG_MOBILE_SERVICE = ImageData.readFromClassLoader(MobileCloudService.class, "MobileCloudService.png").required();

    /**
     * Held only as a reference: equals compares it with == and hashCode branches on whether it is
     * null.
     */
    private final Object connection;
    private final String mcsBaseUrl, domain, user, password;
    private final EnvironmentCollection environments;
    private final MobileCloudServiceClient restClient;

    public MobileCloudService(final String mcsBaseUrl, final String domain, final String user, final String password ) {
        // Passes null as the connection, name and URL map to the superclass; only the four service
        // values are checked, so none of them may be null.
        this(null, null, null, mcsBaseUrl, domain, user, password);
    }

    /**
     * Initializes a MobileCloudService.
     *
     * @param connection
     *            the connection object
     * @param name
     *            the name of the MobileCloudService
     * @param urls
     *            the URLs of the MobileCloudService
     * @param mcsBaseUrl
     *            the base URL of the MCS server (REST endpoint), for example, http://mcs.example/mobile/system.
     */
    public MobileCloudService(final Object connection, final String name, final Map<String, String> urls, final String mcsBaseUrl, final String domain, final String user, final String password) {
        super(connection, name, urls);

        this.connection = connection;

        // The checks run one field at a time, so the first null in the order base URL, domain,
        // user, password is the one reported; empty strings pass.
        if (mcsBaseUrl == null)
        {
            throw new IllegalArgumentException();
        }

        this.mcsBaseUrl = mcsBaseUrl;

        if (domain == null)
        {
            throw new IllegalArgumentException();
        }

        this.domain = domain;

        if (user == null)
        {
            throw new IllegalArgumentException("Username for Oracle Mobile Cloud Service should not be empty.");
        }

        this.user = user;

        if (password == null)
        {
            throw new IllegalArgumentException("Password for Oracle Mobile Cloud Service should not be empty.");
        }

        this.password = password;
        // Both helpers receive this, so they are created only after the URL, domain and credential
        // fields are set; the REST client is the last field assigned.
        this.environments = new EnvironmentCollection( this );

        this.restClient = new MobileCloudServiceClient(this);
    }

    /**
     * @return the tool-specific connection (may be null)
     */
    public Object getConnection() {
        return this.connection;
    }
    
    public String getDomain()
    {
    	return domain;
    }
    
    public String getUser()
    {
    	return user;
    }
    
	public String getPassword() {
		return password;
	}

    public boolean validate() {
        try {
            // Sends a GET to getRestUrl(). Any exception, such as a connection failure, is
            // swallowed and gives false, and so does any status other than 200, including other
            // 2xx codes.
            ApacheHttpClient.ResponseData rd = restClient.doGet( getRestUrl() );
            if( rd.statusCode == 200 ) {
                return true;
            }
        } catch( Exception e ) {
            // fall through
        }

        return false;
    }

    public ImageData getImage() {
        return IMG_MOBILE_SERVICE;
    }
    
    public int getCategory() {
    	return 20;
    }
    
    public String getTypeLabel() {
    	return "Mobile";
    }

    public EnvironmentCollection environments() {
        return this.environments;
    }

    public String getWebPortalUrl()
    {
    	return mcsBaseUrl + "/mobileui";
    }

    public String getRestUrl() {
        return mcsBaseUrl + "/internal-tools/1.0/envs";
    }

    public String getBaseUri()
    {
        return this.mcsBaseUrl;
    }

    public MobileCloudServiceClient getRestClient()
    {
        return this.restClient;
    }

    public static final void main( final String[] args )
    {

        // Any argument count other than four prints the usage line and does nothing else.
        if( args.length != 4 )
        {
            System.err.println( "USAGE: [url] [domain] [user] [password]" );
        }
        else
        {
            final MobileCloudService service = new MobileCloudService( args[ 0 ], args[ 1 ], args[ 2 ], args[ 3 ] );

            for( Environment environment : service.environments().content() )
            {
                System.out.println( environment.displayName() );

                // Permissions are printed only when there are some, while the API, Backends and
                // Connectors headings always print, even above empty lists.
                if( ! environment.permissions().isEmpty() )
                {
                    System.out.println( "  Permissions" );

                    for( String permission : environment.permissions() )
                    {
                        System.out.println( "    " + permission );
                    }
                }

                System.out.println( "  API" );

                for( Api api : environment.apis().content() )
                {
                    System.out.println( "    " + api.title() + " " + api.version() );
                }

                System.out.println( "  Backends" );

                for( Backend backend : environment.backends().content() )
                {
                    System.out.println( "    " + backend.title() + " " + backend.version() );
                }

                System.out.println( "  Connectors" );

                for( Connector connector : environment.connectors().content() )
                {
                    System.out.println( "    " + connector.title() + " " + connector.version() );
                }
            }
        }
    }

    @Override
    public boolean equals(Object obj)
    {
    	// Two services are equal when they hold the same connection object (by reference, so two
    	// nulls match) and equal base URLs; domain, user and password are ignored. Objects of
    	// other types go to the superclass comparison.
    	if (obj instanceof MobileCloudService) {
    		if (this == obj)
    			return true;
    		MobileCloudService otherSvc = (MobileCloudService)obj;
    		if (this.connection != otherSvc.connection)
    			return false;
    		if (!this.mcsBaseUrl.equals(otherSvc.mcsBaseUrl))
    			return false;
    		
    		return true;
    	} else {
    		return super.equals(obj);
    	}
    }
    
    @Override
    public int hashCode()
    {
    	// With a connection, the hash comes from the base URL alone, which equal services share;
    	// without one it falls back to the superclass hash.
    	if (this.connection != null)
    		return this.mcsBaseUrl.hashCode();
    	else 
    		return super.hashCode();
    }	
    
	public String getLabel() {
		return "Mobile";
	}    
    
}
