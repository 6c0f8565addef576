/*
 * Tests the backends and connectors read for dev and prod: a backend's title, client credentials
 * and auth flags, lookup by id, the connector's text form, and that both of prod's lists are
 * empty.
 */
package oracle.eclipse.tools.cloud.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BackendTest extends McsTestSupport
{
    @Test
    public void backendsWithCredentialsAndAuthDefaults()
    {
        final BackendCollection backends = dev().backends();
        final Backend shop = backends.find( "b1" );
        final Backend kiosk = backends.find( "b2" );

        assertEquals( "shop", shop.title() );
        assertEquals( "4f2a-shop-client", shop.clientId() );
        assertEquals( "shop-client-secret", shop.clientSecret() );
        assertEquals( "9c1e-shop-backend", shop.basicAuthBackendId() );
        assertFalse( shop.oAuth() );
        // The two sample backends have opposite auth settings: b1 uses basic auth only, and b2
        // uses OAuth only.
        assertTrue( shop.basicAuth() );
        assertTrue( kiosk.oAuth() );
        assertFalse( kiosk.basicAuth() );
        // An unknown id gives null rather than an exception.
        assertNull( backends.find( "zz" ) );
    }

    @Test
    public void connectors()
    {
        final Connector erp = dev().connectors().find( "c1" );

        // A connector prints as its name, a space and its version.
        assertEquals( "erp 1.0", erp.toString() );
        assertEquals( 1, dev().connectors().content().size() );
    }

    @Test
    public void forbiddenListsAreEmpty()
    {
        assertTrue( prod().backends().content().isEmpty() );
        assertTrue( prod().connectors().content().isEmpty() );
    }
}
