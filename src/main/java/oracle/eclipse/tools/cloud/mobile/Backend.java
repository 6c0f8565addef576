/*
 * Asset for mobile backends. It adds the client credentials and auth flags from the record, plus
 * its own collection of API references.
 */
package oracle.eclipse.tools.cloud.mobile;

import java.util.Map;

/**
 * A representation of an existing MCS Mobile Backend.
 */

public final class Backend

    extends Asset<Backend>
    
{
    private final ApiRefCollection apis;
    private final String basicAuthBackendId;
    private final String clientId;
    private final String clientSecret;
    private final boolean oAuth;
    private final boolean basicAuth;

    public Backend( final BackendCollection mobileBackends, final Map<?,?> data )
    {
        super( mobileBackends, data );
        
        // Each instance gets its own ApiRefCollection, so the instance returned after a refresh
        // starts with a new one.
        this.apis = new ApiRefCollection( this );
        this.basicAuthBackendId = (String) data.get( "basicAuthBackendId" );
        this.clientId = (String) data.get( "clientId" );
        this.clientSecret = (String) data.get( "clientSecret" );
        
        final Object oauthFlag = data.get( "oauth" );
        
        // When "oauth" is missing or not a boolean, OAuth counts as on. The same case for
        // basicAuth below counts as off.
        if( oauthFlag instanceof Boolean )
        {
            this.oAuth = (Boolean) oauthFlag;
        }
        else
        {
            this.oAuth = true;
        }
        
        final Object basicAuthFlag = data.get( "basicAuth" );
        
        if( basicAuthFlag instanceof Boolean )
        {
            this.basicAuth = (Boolean) basicAuthFlag;
        }
        else
        {
            this.basicAuth = false;
        }
    }
    
    @Override
    public BackendCollection collection()
    {
        return (BackendCollection) super.collection();
    }
    
    @Override
    public String url()
    {
        return url( "mobilebackends" );
    }
    
    @Override
    public String webPortalUrl()
    {
        // Opens the portal on the backend's diagnostics overview page.
        return webPortalUrl( "mobilebackend" ) + "/diagnostics/overview";
    }
    
    public ApiRefCollection apis()
    {
        return this.apis;
    }
    
    public String basicAuthBackendId()
    {
        return this.basicAuthBackendId;
    }
    
    public boolean oAuth()
    {
        return this.oAuth;
    }
    
    public boolean basicAuth()
    {
        return this.basicAuth;
    }
    
    public String clientId()
    {
        return this.clientId;
    }
    
    public String clientSecret()
    {
        return this.clientSecret;
    }
    
    /**
     * Requiring a Backend means a Backend never equals a Connector, even when every compared field
     * matches. hashCode is inherited.
     */
    @Override
    public boolean equals( final Object o )
    {
        if( o instanceof Backend )
        {
            return super.equals( o );
        }
        
        return false;
    }
    
}
