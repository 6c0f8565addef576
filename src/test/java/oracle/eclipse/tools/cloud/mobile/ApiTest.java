/*
 * Tests an environment's API list against the sample data: which entries become APIs, their type
 * and internal flag, and the definition, reverse dependencies and security that each API fetches.
 * The last test attaches a listener and checks that a failed definition fetch leaves the content
 * null, sets fetchFailed and sends a FetchFailedEvent first.
 */
package oracle.eclipse.tools.cloud.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.sapphire.Event;
import org.eclipse.sapphire.Listener;
import org.junit.Test;

public class ApiTest extends McsTestSupport
{
    @Test
    public void listsApisWithoutConnectorEntries()
    {
        final List<String> ids = new ArrayList<String>();

        for( Api api : dev().apis().content() )
        {
            ids.add( api.id() );
        }

        // The ids keep the server's order, and prod has none.
        assertEquals( List.of( "a1", "a2", "a3", "a5" ), ids );
        assertTrue( prod().apis().content().isEmpty() );
    }

    @Test
    public void typeAndInternal()
    {
        final ApiCollection apis = dev().apis();

        assertEquals( Api.Type.CUSTOM, apis.find( "a1" ).type() );
        assertEquals( Api.Type.SYSTEM, apis.find( "a3" ).type() );
        assertFalse( apis.find( "a1" ).internal() );
        assertTrue( apis.find( "a3" ).internal() );
    }

    @Test
    public void definitionDependenciesAndSecurity()
    {
        final Api orders = dev().apis().find( "a1" );
        // The definition's lines are joined with the platform line separator, so the expected text
        // is built the same way.
        final String sep = System.lineSeparator();

        assertEquals( "#%RAML 0.8" + sep + "title: Orders" + sep + "version: 1.0" + sep + "/orders:" + sep + "  get:", orders.definition().content() );
        // Only backend b1 depends on a1.
        assertEquals( List.of( "b1" ), orders.reverseDependencies().content() );
        assertEquals( Map.of( "requiresAuth", true ), orders.security().content() );
    }

    @Test
    public void definitionWithoutApiDefnFails()
    {
        final RemoteData<String> definition = dev().apis().find( "a5" ).definition();
        final List<Event> events = new ArrayList<Event>();

        // Attached before content() is called, so the event of the fetch that call starts is
        // caught.
        definition.attach( new Listener()
        {
            @Override
            public void handle( final Event event )
            {
                events.add( event );
            }
        } );

        assertNull( definition.content() );
        assertTrue( definition.fetchFailed() );
        assertTrue( events.get( 0 ) instanceof RemoteData.FetchFailedEvent );
    }
}
