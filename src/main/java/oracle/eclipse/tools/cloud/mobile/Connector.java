/*
 * Asset for connectors. It adds only the "connectors" REST and portal paths and a type check in
 * equals.
 */
package oracle.eclipse.tools.cloud.mobile;

import java.util.Map;

/**
 * A representation of an existing MCS Connector.
 */

public final class Connector

    extends Asset<Connector>
    
{
    public Connector( final ConnectorCollection connectors, final Map<?,?> data )
    {
        super( connectors, data );
    }
    
    @Override
    public ConnectorCollection collection()
    {
        return (ConnectorCollection) super.collection();
    }
    
    @Override
    public String url()
    {
        return url( "connectors" );
    }
    
    @Override
    public String webPortalUrl()
    {
        return webPortalUrl( "connectors" );
    }
    
    /**
     * The type check keeps a Connector from ever equalling a Backend with the same fields.
     * hashCode is inherited.
     */
    @Override
    public boolean equals( final Object o )
    {
        if( o instanceof Connector )
        {
            return super.equals( o );
        }
        
        return false;
    }
    
}
