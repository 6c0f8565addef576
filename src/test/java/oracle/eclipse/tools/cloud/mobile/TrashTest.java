/*
 * Checks moving assets to the trash and back in the development environment that McsTestSupport
 * provides. The no-argument delete and undelete return objects that already show the new state.
 * The false variants return the same object unchanged, so the new state appears only after the
 * collection is fetched again.
 */
package oracle.eclipse.tools.cloud.mobile;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TrashTest extends McsTestSupport
{
    @Test
    public void deleteAndUndeleteWithRefresh()
    {
        final Backend kiosk = dev().backends().find( "b2" );
        final Backend deleted = kiosk.delete();

        assertTrue( deleted.deleted() );
        assertFalse( deleted.undelete().deleted() );
    }

    @Test
    public void deleteWithoutRefreshKeepsTheInstance()
    {
        final ConnectorCollection connectors = dev().connectors();
        final Connector erp = connectors.find( "c1" );

        assertSame( erp, erp.delete( false ) );
        assertFalse( erp.deleted() );

        connectors.fetch();
        final Connector deleted = connectors.find( "c1" );
        assertTrue( deleted.deleted() );

        assertSame( deleted, deleted.undelete( false ) );
        connectors.fetch();
        assertFalse( connectors.find( "c1" ).deleted() );
    }
}
