/*
 * Stand-in for the Sapphire framework's ListenerContext: hands each broadcast event to every
 * attached listener, in the order they were attached.
 */
package org.eclipse.sapphire;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ListenerContext
{
    private final List<Listener> listeners = new CopyOnWriteArrayList<Listener>();

    public void attach( final Listener listener )
    {
        this.listeners.add( listener );
    }

    public void detach( final Listener listener )
    {
        this.listeners.remove( listener );
    }

    public void broadcast( final Event event )
    {
        for( Listener listener : this.listeners )
        {
            listener.handle( event );
        }
    }
}
