/*
 * Tests new versions and version changes of assets, and the parsing of AssetVersion text. Versions
 * are made both by direct calls and through the NewVersionOp and ChangeVersionOp elements. The
 * direct calls return the affected asset. An op is filled in, validated and executed, and it
 * reports a failed change as an error Status.
 */
package oracle.eclipse.tools.cloud.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.eclipse.sapphire.modeling.Status;
import org.junit.Test;

public class VersionTest extends McsTestSupport
{
    @Test
    public void newVersionAndChangeVersion()
    {
        final Connector erp = dev().connectors().find( "c1" );
        final Connector second = erp.newVersion( new AssetVersion( 2, 0 ), "second" );

        // The new version is a separate asset with its own id, and its toString shows the name and
        // the version.
        assertNotEquals( "c1", second.id() );
        assertEquals( "erp 2.0", second.toString() );
        assertEquals( "second", second.description() );

        // changeVersion keeps the id c1 and changes only the version; a null comment is accepted.
        final Connector changed = erp.changeVersion( new AssetVersion( "1.5.b2" ), null );

        assertEquals( "c1", changed.id() );
        assertEquals( "1.5.b2", changed.version().toString() );
    }

    @Test
    public void newVersionFindsTheVersionOfItsOwnName()
    {
        final BackendCollection backends = dev().backends();
        backends.find( "b1" ).newVersion( new AssetVersion( 1, 1 ), null );

        // b1 takes 1.1 first, yet b2 can still get 1.1, so a version held by one asset does not
        // block another asset.
        assertEquals( "kiosk 1.1", backends.find( "b2" ).newVersion( new AssetVersion( 1, 1 ), null ).toString() );
    }

    @Test
    public void newVersionOpIsPrefilledValidatedAndExecuted()
    {
        final ApiCollection apis = dev().apis();
        final Asset.NewVersionOp op = apis.find( "a1" ).newVersion();

        assertEquals( "1.1", op.getVersion().text() );
        // The op is prefilled with 1.1, which orders already has, so the op fails validation at
        // once.
        assertEquals( "orders already has version 1.1", op.validation().message() );

        op.setVersion( "abc" );
        assertEquals( "\"abc\" is not a valid version", op.validation().message() );

        op.setVersion( "" );
        assertEquals( "version must be specified", op.validation().message() );

        op.setVersion( "2.0" );
        // 501 characters is one over the 500-character limit, which is checked once the version is
        // valid.
        op.setComment( "x".repeat( 501 ) );
        assertEquals( "comment must have at most 500 characters", op.validation().message() );

        op.setComment( "next" );
        assertTrue( op.validation().ok() );
        assertTrue( op.execute( null ).ok() );
        // After execute, the new version is the last entry of the collection's content and carries
        // the comment as its description.
        assertEquals( "next", apis.content().get( apis.content().size() - 1 ).description() );
    }

    @Test
    public void changeVersionOpIsExecuted()
    {
        final BackendCollection backends = dev().backends();
        final Asset.ChangeVersionOp op = backends.find( "b1" ).changeVersion();

        op.setVersion( "3.0" );
        assertTrue( op.validation().ok() );
        assertTrue( op.execute( null ).ok() );
        assertEquals( "3.0", backends.find( "b1" ).version().toString() );
    }

    @Test
    public void failedChangeGivesAnErrorStatus()
    {
        // The connector is built by hand from a map rather than found in the collection; the test
        // expects the change of id zz to fail.
        final Connector ghost = new Connector( dev().connectors(), Map.of( "id", "zz", "name", "ghost", "version", "1.0", "inTrash", false ) );
        final Asset.ChangeVersionOp op = ghost.changeVersion();
        op.setVersion( "2.0" );

        final Status status = op.execute( null );

        assertFalse( status.ok() );
        assertEquals( "Could not change ghost 1.0 to version 2.0", status.message() );
        // The Status keeps the IllegalStateException and names the asset by its name and version.
        assertTrue( status.exception() instanceof IllegalStateException );
    }

    @Test
    public void versionText()
    {
        final AssetVersion version = new AssetVersion( "2.10.b1" );

        assertEquals( 2, version.major() );
        assertEquals( 10, version.minor() );
        assertEquals( "b1", version.patch() );

        // Each of these strings must make the constructor throw IllegalArgumentException; if one
        // is accepted, the AssertionError names it.
        for( String malformed : new String[] { "1", "1.2.", "1..2", "-1.2", "1.2.b-1", "1.2.3.4" } )
        {
            try
            {
                new AssetVersion( malformed );
                throw new AssertionError( malformed );
            }
            catch( IllegalArgumentException e )
            {
                // expected
            }
        }
    }
}
