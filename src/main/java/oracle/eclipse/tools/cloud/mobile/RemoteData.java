/*
 * Caches a value read from a remote origin. It loads the value lazily on first access and
 * refreshes it on demand or, with a BackgroundFetcher, on a fixed-delay schedule. Subclasses
 * supply read() and may override normalize() so that a refetch equal to the cached value keeps the
 * cached instance. fetch compares by reference and broadcasts a ContentEvent only when the
 * instance changes. A failed read is logged and announced with a FetchFailedEvent, and the old
 * content stays. Accessors lock on this and throw after dispose, which cancels background
 * refreshes and sends a final DisposeEvent.
 */
package oracle.eclipse.tools.cloud.mobile;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.eclipse.sapphire.Listener;
import org.eclipse.sapphire.ListenerContext;
import org.eclipse.sapphire.LocalizableText;
import org.eclipse.sapphire.LoggingService;
import org.eclipse.sapphire.Sapphire;
import org.eclipse.sapphire.Text;
import org.eclipse.sapphire.modeling.ProgressMonitor;

public abstract class RemoteData<T>
{

    /**
     * Filled by LocalizableText.init in the static block below; the {0} placeholder takes the
     * subclass's simple name.
     */
    @Text( "{0} already disposed" )
    private static LocalizableText alreadyDisposedMessage;

    static
    {
        LocalizableText.init( RemoteData.class );
    }

    private String label;
    /**
     * Null means not loaded; available() and clear() rely on this, so a read() that returns null
     * leaves the data looking unloaded.
     */
    private T content;
    private boolean fetchFailed = false;
    private ListenerContext listeners;
    private BackgroundFetcher backgroundFetcher;
    /**
     * Limits activation of the background fetcher to one time, after the first synchronous fetch,
     * whether that fetch succeeded or failed.
     */
    private boolean backgroundFetcherActivated;
    private boolean disposed;

    public RemoteData( final String label )
    {
        this( label, null );
    }

    public RemoteData( final String label, final Serializer<T> serializer )
    {
        this( label, serializer, null );
    }

    public RemoteData( final String label, final Serializer<T> serializer, final BackgroundFetcher backgroundFetcher )
    {
        this.label = label;
        // A null fetcher means no scheduled refresh: content changes only through fetch, clear, or
        // the lazy load in content().
        this.backgroundFetcher = backgroundFetcher;
    }

    public final String label()
    {
        synchronized( this )
        {
            assertNotDisposed();

            return this.label;
        }
    }

    public final T content()
    {
        // Lazy load: when nothing is cached, the calling thread runs a blocking fetch before
        // reading. If that fetch fails, null is returned.
        if( ! available() )
        {
            fetch();
        }

        synchronized( this )
        {
            assertNotDisposed();

            return this.content;
        }
    }

    public final boolean available()
    {
        synchronized( this )
        {
            assertNotDisposed();

            return this.content != null;
        }
    }

    public final boolean fetchFailed()
    {
    	synchronized (this)
    	{
    		assertNotDisposed();
    		
    		return this.fetchFailed;
    	}
    }
    
    public final void clear()
    {
        final boolean changed;

        synchronized( this )
        {
            // Calls available() under the same lock, which works because monitors are reentrant.
            // Clearing a disposed instance therefore throws, and clearing empty data sends no
            // event.
            changed = available();
            this.content = null;
        }

        if( changed )
        {
            broadcast( new ContentEvent( this ) );
        }
    }

    public final void fetch()
    {
        fetch( false );
    }

    public final void fetch( final boolean fork )
    {
        fetch( fork, null );
    }

    public final void fetch( final boolean fork, final ProgressMonitor monitor )
    {
    	// Reset before forking so the caller sees false at once, even before the background thread
    	// starts reading.
    	this.fetchFailed = false;
    	
        if( fork )
        {
            // Forked mode starts an unpooled thread that reruns the synchronous branch with the
            // same monitor and returns immediately.
            final Thread thread = new Thread()
            {
                @Override
                public void run()
                {
                    fetch( false, monitor );
                }
            };

            thread.start();
        }
        else
        {
            if( monitor != null )
            {
                monitor.beginTask( "Fetching " + this.label + "...", -1 );
            }

            T d = null;
            boolean fetchedFromOrigin = false;

            try
            {
            	// The origin read runs outside any lock, so other accessors stay responsive during
            	// slow network calls.
            	d = read();
            	fetchedFromOrigin = true;
            	this.fetchFailed = false;
            }
            catch( Exception e )
            {
                // On failure the content is left untouched, so callers keep the last good value
                // and can check fetchFailed().
                Sapphire.service( LoggingService.class ).log( e );
            	this.fetchFailed = true;
            	broadcast(new FetchFailedEvent(this));
            }

            if (fetchedFromOrigin)
            {
	            final boolean changed;
	
	            synchronized( this )
	            {
	                final T normalized;
	
	                // With nothing cached, the new value is taken as is, and a null new value
	                // clears the cache. Otherwise normalize may return the cached instance, so the
	                // reference test below treats an equal refetch as no change. For example, a
	                // cached [a] refetched as [a2], where a2 equals a, keeps the old list and
	                // fires no event.
	                if (this.content == null) {
	                	normalized = d;
	                } else if (d == null) {
	                	normalized = null;
	                } else {
	                	normalized = normalize( d );
	                }
	
	                if( this.content != normalized )
	                {
	                    this.content = normalized;
	                    changed = true;
	                }
	                else
	                {
	                    changed = false;
	                }
	            }
	
	            // The event is sent after the lock is released, so listeners can call back into
	            // this object.
	            if( changed )
	            {
	                broadcast( new ContentEvent( this ) );
	            }
            }

            synchronized( this )
            {
                if( ! this.backgroundFetcherActivated )
                {
                    this.backgroundFetcherActivated = true;

                    if( this.backgroundFetcher != null )
                    {
                        this.backgroundFetcher.activate( this );
                    }
                }
            }

            if( monitor != null )
            {
                monitor.done();
            }
        }
    }

    protected abstract T read() throws Exception;

    protected T normalize( final T content )
    {
        // Reached only when both the cached and the new content are non-null, since fetch handles
        // both null cases. Returning the cached instance when the two are equal makes the
        // reference comparison in fetch report no change.
        if( this.content.equals( content ) )
        {
            return this.content;
        }
        else
        {
            return content;
        }
    }

    public final void attach( final Listener listener )
    {
        if( listener == null )
        {
            throw new IllegalArgumentException();
        }

        synchronized( this )
        {
            assertNotDisposed();

            // The listener context is created on the first attach.
            if( this.listeners == null )
            {
                this.listeners = new ListenerContext();
            }

            this.listeners.attach( listener );
        }
    }

    public final void detach( final Listener listener )
    {
        if( listener == null )
        {
            throw new IllegalArgumentException();
        }

        synchronized( this )
        {
            // Detaching before any attach, or after dispose has dropped the listeners, does
            // nothing.
            if( this.listeners != null )
            {
                this.listeners.detach( listener );
            }
        }
    }

    private final void broadcast( final Event event )
    {
        if( event == null )
        {
            throw new IllegalArgumentException();
        }

        final ListenerContext listeners;

        synchronized( this )
        {
            // Reads the reference under the lock but broadcasts outside it, so listener callbacks
            // never run while this monitor is held.
            listeners = this.listeners;
        }

        if( listeners != null )
        {
            listeners.broadcast( event );
        }
    }

    public final boolean disposed()
    {
        synchronized( this )
        {
            return this.disposed;
        }
    }

    public final void dispose()
    {
        boolean broadcast = false;

        synchronized( this )
        {
            // Repeated dispose calls are ignored; only the first cancels background refresh and
            // broadcasts.
            if( ! this.disposed )
            {
                this.disposed = true;
                this.label = null;
                this.content = null;

                if( this.backgroundFetcher != null )
                {
                    this.backgroundFetcher.dispose();
                }

                broadcast = true;
            }
        }

        if( broadcast )
        {
            // Listeners are dropped only after the DisposeEvent reaches them, so they get one
            // final notification.
            broadcast( new DisposeEvent( this ) );

            synchronized( this )
            {
                this.listeners = null;
            }
        }
    }

    protected final void assertNotDisposed()
    {
        if( this.disposed() )
        {
            // For a subclass named Foo, the message reads "Foo already disposed".
            throw new IllegalStateException( alreadyDisposedMessage.format( getClass().getSimpleName() ) );
        }
    }

    public abstract static class Serializer<T>
    {
        private RemoteData<T> context;

        protected final void init( final RemoteData<T> context )
        {
            this.context = context;
        }

        protected final RemoteData<T> context()
        {
            return this.context;
        }

        public abstract String id();
        public abstract T read( InputStream in ) throws Exception;
        public abstract void write( T data, OutputStream out ) throws Exception;
    }

    public static final class BackgroundFetcher
    {
        /**
         * Shared by all fetchers and created on first activation with two core threads, so at most
         * two background refreshes run at once across every RemoteData instance.
         */
        private static ScheduledThreadPoolExecutor backgroundFetchExecutor;

        private final int intervalLength;
        private final TimeUnit intervalTimeUnit;
        private ScheduledFuture<?> backgroundFetchFuture;

        public BackgroundFetcher( final int intervalLength, final TimeUnit intervalTimeUnit )
        {
            this.intervalLength = intervalLength;
            this.intervalTimeUnit = intervalTimeUnit;
        }

        private void activate( final RemoteData<?> rd )
        {
            synchronized( BackgroundFetcher.class )
            {
                if( backgroundFetchExecutor == null )
                {
                    backgroundFetchExecutor = new ScheduledThreadPoolExecutor( 2 );
                }
            }

            // Uses fixed-delay scheduling. With (30, SECONDS), the first refresh runs 30 seconds
            // after activation and each later one 30 seconds after the previous refresh finishes,
            // so refreshes of one instance never overlap.
            this.backgroundFetchFuture
                = backgroundFetchExecutor.scheduleWithFixedDelay
                (
                    new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            rd.fetch();
                        }
                    },
                    this.intervalLength,
                    this.intervalLength,
                    this.intervalTimeUnit
                );
        }

        private void dispose()
        {
            synchronized( this )
            {
                if( this.backgroundFetchFuture != null )
                {
                    // cancel(true) interrupts a refresh that is running; the shared executor
                    // itself is not shut down.
                    this.backgroundFetchFuture.cancel( true );
                    this.backgroundFetchFuture = null;
                }
            }
        }
    }

    public static abstract class Event extends org.eclipse.sapphire.Event
    {
        /**
         * The RemoteData instance that raised the event, which lets one listener serve several
         * data sources.
         */
        private final RemoteData<?> data;

        public Event( final RemoteData<?> data )
        {
            this.data = data;
        }

        public RemoteData<?> data()
        {
            return this.data;
        }
    }

    public static final class ContentEvent extends Event
    {
        public ContentEvent( final RemoteData<?> data )
        {
            super( data );
        }
    }

    public static final class DisposeEvent extends Event
    {
        public DisposeEvent( final RemoteData<?> data )
        {
            super( data );
        }
    }
    
    public static final class FetchFailedEvent extends Event
    {
        public FetchFailedEvent( final RemoteData<?> data )
        {
            super( data );
        }
    }    
}
