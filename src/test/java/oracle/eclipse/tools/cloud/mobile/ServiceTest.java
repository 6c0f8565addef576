/*
 * Tests that validate succeeds only with the right domain and password and fails when nothing
 * listens at the URL. It also checks the web portal and REST URLs derived from the base URL.
 */
package oracle.eclipse.tools.cloud.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.Test;

public class ServiceTest extends McsTestSupport
{
    @Test
    public void validatesCredentialsAgainstTheServer() throws Exception
    {
        assertTrue( this.service.validate() );
        assertFalse( service( "mydomain", "wrong" ).validate() );
        assertFalse( service( "otherdomain", "secret" ).validate() );

        final int freePort;

        // The socket is closed right after its port is read, so nothing listens there when the
        // service connects.
        try( ServerSocket socket = new ServerSocket( 0, 1, InetAddress.getLoopbackAddress() ) )
        {
            freePort = socket.getLocalPort();
        }

        // A connection failure makes validate return false rather than throw.
        assertFalse( new MobileCloudService( "http://127.0.0.1:" + freePort, "mydomain", "jdoe", "secret" ).validate() );
        assertEquals( url() + "/mobileui", this.service.getWebPortalUrl() );
        assertEquals( url() + "/internal-tools/1.0/envs", this.service.getRestUrl() );
    }
}
