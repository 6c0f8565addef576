/*
 * Tests how environments are read: their fields from the user record, the fallback to the
 * environment list when that record has none, that the anonymous key is read only once, and that a
 * fetch returning equal environments changes nothing. The server was given the same data map, so
 * tests that edit this.data change what it answers.
 */
package oracle.eclipse.tools.cloud.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.sapphire.Event;
import org.eclipse.sapphire.Listener;
import org.junit.Test;

public class EnvironmentTest extends McsTestSupport
{
    @Test
    public void readsEnvironmentsFromTheUserRecord()
    {
        final Environment dev = dev();

        assertEquals( "dev", dev.id() );
        assertEquals( "Development", dev.displayName() );
        assertEquals( Set.of( "Develop", "Administer" ), dev.permissions() );
        assertEquals( "http://127.0.0.1:9090", dev.baseUri() );
        assertEquals( "http://localhost:9090/oam/oauth2/tokens", dev.oauthServer() );
        // The environment URL is the service's REST root, then /internal-tools/1.0/envs/, then the
        // id.
        assertEquals( url() + "/internal-tools/1.0/envs/dev", dev.url() );
        assertEquals( "https://prod.example.com:443", prod().baseUri() );
    }

    @Test
    public void fallsBackToTheEnvironmentListWithoutEnvironmentsInTheUserRecord()
    {
        // Set before dev() or prod() first asks for the environments, so that first fetch already
        // sees the flag.
        this.data.put( "usersWithoutEnvironments", true );

        assertEquals( "Production", prod().displayName() );
        assertEquals( "http://127.0.0.1:9090", dev().baseUri() );
    }

    @Test
    @SuppressWarnings( "unchecked" )
    public void anonymousKeyIsFetchedOnce()
    {
        final Environment dev = dev();
        // The expected key is compared as an opaque string.
        assertEquals( "ZGV2X2Fub255bW91czpkZXZfc2VjcmV0", dev.anonymousKey() );

        final Map<String,Object> record = (Map<String,Object>) ( (List<?>) this.data.get( "environments" ) ).get( 0 );
        record.put( "anonymousKey", "changed" );

        // The record changed on the server after the first read, yet the old value comes back, so
        // the key is fetched once and kept.
        assertEquals( "ZGV2X2Fub255bW91czpkZXZfc2VjcmV0", dev.anonymousKey() );
    }

    @Test
    public void refetchWithEqualEnvironmentsKeepsTheContent()
    {
        final EnvironmentCollection environments = this.service.environments();
        final List<Environment> before = environments.content();
        final List<Event> events = new ArrayList<Event>();

        environments.attach( new Listener()
        {
            @Override
            public void handle( final Event event )
            {
                events.add( event );
            }
        } );

        environments.fetch();

        assertTrue( events.isEmpty() );
        // No event is sent, and the list is the same object, checked by identity with ==.
        assertTrue( before == environments.content() );
    }
}
