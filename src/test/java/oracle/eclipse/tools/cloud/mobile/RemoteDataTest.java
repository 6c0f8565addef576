/*
 * Tests RemoteData without a server through Counter, whose read returns the current next value and
 * throws when next is null. The tests cover the events of fetch, clear, failure and dispose, a
 * forked fetch that reports to a progress monitor, repeated fetching by a BackgroundFetcher until
 * disposal, and how RemoteDataSet counts its members.
 */
package oracle.eclipse.tools.cloud.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.eclipse.sapphire.Event;
import org.eclipse.sapphire.Listener;
import org.eclipse.sapphire.modeling.ProgressMonitor;
import org.junit.Test;

public class RemoteDataTest
{
    static final class Counter extends RemoteData<String>
    {
        /**
         * These fields are volatile because forked and background fetches touch them from another
         * thread.
         */
        volatile String next = "a";
        volatile int reads;

        Counter( final BackgroundFetcher fetcher )
        {
            // The first argument is the name that appears in the progress task, as "Fetching
            // counter..." in the forked test shows.
            super( "counter", null, fetcher );
        }

        @Override
        protected String read() throws Exception
        {
            this.reads++;

            if( this.next == null )
            {
                throw new Exception( "offline" );
            }

            // A new String each time gives a distinct object with an equal value, so the events
            // show that content is compared by equality.
            return new String( this.next );
        }
    }

    private static List<String> record( final RemoteData<?> data )
    {
        final List<String> events = new ArrayList<String>();

        data.attach( new Listener()
        {
            @Override
            public void handle( final Event event )
            {
                // Records only the simple class name, so the sequence of event kinds can be
                // compared as a list.
                events.add( event.getClass().getSimpleName() );
            }
        } );

        return events;
    }

    @Test
    public void eventsClearAndDispose()
    {
        final Counter data = new Counter( null );
        final List<String> events = record( data );

        assertEquals( "a", data.content() );
        data.fetch();
        data.next = "b";
        data.fetch();
        assertEquals( "b", data.content() );
        data.clear();
        assertFalse( data.available() );
        data.next = null;
        data.fetch();
        assertTrue( data.fetchFailed() );
        data.dispose();

        // The trace: content() fetches a (event 1); the second fetch of an equal a sends nothing;
        // b sends event 2; clear sends event 3; a null next throws, giving the failure event; then
        // dispose.
        assertEquals( List.of( "ContentEvent", "ContentEvent", "ContentEvent", "FetchFailedEvent", "DisposeEvent" ), events );

        try
        {
            data.content();
            throw new AssertionError();
        }
        catch( IllegalStateException e )
        {
            // After dispose, content() throws IllegalStateException, and the message names the
            // class.
            assertEquals( "Counter already disposed", e.getMessage() );
        }
    }

    @Test
    public void forkedFetchReportsToTheMonitor() throws Exception
    {
        final Counter data = new Counter( null );
        final CountDownLatch done = new CountDownLatch( 1 );
        final List<String> tasks = new ArrayList<String>();

        // true runs the fetch apart from the caller, and the monitor's done releases the latch.
        data.fetch( true, new ProgressMonitor()
        {
            @Override
            public void beginTask( final String name, final int totalWork )
            {
                tasks.add( name );
            }

            @Override
            public void done()
            {
                done.countDown();
            }
        } );

        // Ten seconds bound the wait, so a hung fetch fails the test instead of blocking it.
        assertTrue( done.await( 10, TimeUnit.SECONDS ) );
        assertEquals( List.of( "Fetching counter..." ), tasks );
        assertTrue( data.available() );
    }

    @Test
    public void backgroundFetcherFetchesAgainUntilDisposed() throws Exception
    {
        // The fetcher reads again every 10 milliseconds after the first fetch.
        final Counter data = new Counter( new RemoteData.BackgroundFetcher( 10, TimeUnit.MILLISECONDS ) );
        data.fetch();

        // Waits up to about ten seconds, 1000 sleeps of 10 ms, for at least three reads.
        for( int i = 0; i < 1000 && data.reads < 3; i++ )
        {
            Thread.sleep( 10 );
        }

        data.dispose();
        final int reads = data.reads;
        Thread.sleep( 100 );

        assertTrue( reads >= 3 );
        // The count taken right after dispose must not grow during the next 100 ms, which shows
        // that the fetcher stopped.
        assertEquals( reads, data.reads );
    }

    @Test
    public void remoteDataSet()
    {
        final Counter a = new Counter( null );
        final Counter b = new Counter( null );

        // Passing a twice still gives two members, so a repeated instance counts once.
        assertEquals( 2, new RemoteDataSet( a, b, a ).size() );
        assertTrue( new RemoteDataSet( List.<RemoteData<?>>of( a ) ).contains( a ) );
    }
}
