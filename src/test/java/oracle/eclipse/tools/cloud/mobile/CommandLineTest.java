/*
 * Runs MobileCloudService.main against the test server and compares what it prints. run swaps
 * System.out or System.err for an in-memory stream during the call and restores the original in
 * finally, so a failing main can't leave the stream redirected. It then turns platform line breaks
 * into \n, so one expected string works everywhere.
 */
package oracle.eclipse.tools.cloud.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class CommandLineTest extends McsTestSupport
{
    private String run( final boolean err, final String... args )
    {
        final PrintStream original = err ? System.err : System.out;
        final ByteArrayOutputStream buffer = new ByteArrayOutputStream();

        // Auto-flush is on, so the buffer holds all the output by the time main returns.
        if( err ) System.setErr( new PrintStream( buffer, true ) ); else System.setOut( new PrintStream( buffer, true ) );

        try
        {
            MobileCloudService.main( args );
        }
        finally
        {
            if( err ) System.setErr( original ); else System.setOut( original );
        }

        return buffer.toString().replace( System.lineSeparator(), "\n" );
    }

    @Test
    public void printsEachEnvironmentWithItsAssets()
    {
        final String expected =
            "Development\n  Permissions\n    Develop\n    Administer\n" +
            "  API\n    Orders 1.0\n    Orders 1.1\n    Users 1.0\n    Notes 1.0\n" +
            "  Backends\n    shop 1.0\n    kiosk 1.0\n  Connectors\n    erp 1.0\n" +
            "Production\n  Permissions\n    Deploy\n  API\n  Backends\n  Connectors\n";

        // The arguments are url, domain, user and password, in that order. Each level of output is
        // indented by two more spaces, and prod's empty groups still print their headings.
        assertEquals( expected, run( false, url(), "mydomain", "jdoe", "secret" ) );
    }

    @Test
    public void wrongArgumentCountPrintsUsage()
    {
        // Two arguments are too few, so main prints the usage on the error stream.
        assertTrue( run( true, url(), "mydomain" ).startsWith( "USAGE: [url] [domain] [user] [password]" ) );
    }
}
