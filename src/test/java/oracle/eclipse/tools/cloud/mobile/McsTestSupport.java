/*
 * Gives each test a fresh McsServer on the sample data, a MobileCloudService pointed at it, and
 * helpers for its two environments. The data map stays shared with the server, so a test can edit
 * it to change what the server answers.
 */
package oracle.eclipse.tools.cloud.mobile;

import java.util.Map;

import mcs.McsServer;

import org.junit.After;
import org.junit.Before;

/**
 * Starts the stand-in MCS server on stubs/mcs/sample.json, on a free loopback port, for each test.
 */
public abstract class McsTestSupport
{
    protected Map<String,Object> data;
    protected McsServer server;
    protected MobileCloudService service;

    @Before
    public void startServer() throws Exception
    {
        this.data = McsServer.read( "stubs/mcs/sample.json" );
        // Port 0 lets the system choose a free port, which url() reads back through port().
        this.server = new McsServer( 0, this.data );
        this.service = service( "mydomain", "secret" );
    }

    @After
    public void stopServer()
    {
        this.server.stop();
    }

    protected String url()
    {
        return "http://127.0.0.1:" + this.server.port();
    }

    protected MobileCloudService service( final String domain, final String password )
    {
        // Services that tests create differ only in domain and password; the user is fixed.
        return new MobileCloudService( url(), domain, "jdoe", password );
    }

    protected Environment dev()
    {
        // dev and prod rely on the order of environments in the sample data: first and second.
        return this.service.environments().content().get( 0 );
    }

    protected Environment prod()
    {
        return this.service.environments().content().get( 1 );
    }
}
