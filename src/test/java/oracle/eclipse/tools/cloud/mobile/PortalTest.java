/*
 * Tests web portal links. Each link is the service URL plus /mobileui/#, then a path by asset kind
 * and id, and a backend's link opens its diagnostics overview.
 */
package oracle.eclipse.tools.cloud.mobile;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PortalTest extends McsTestSupport
{
    @Test
    public void webPortalUrls()
    {
        final String portal = url() + "/mobileui/#";

        assertEquals( portal + "api/a1", dev().apis().find( "a1" ).webPortalUrl() );
        assertEquals( portal + "mobilebackend/b1/diagnostics/overview", dev().backends().find( "b1" ).webPortalUrl() );
        assertEquals( portal + "connectors/c1", dev().connectors().find( "c1" ).webPortalUrl() );
    }
}
