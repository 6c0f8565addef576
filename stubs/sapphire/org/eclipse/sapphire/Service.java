/*
 * Stand-in for the Sapphire framework's service base: a service named by a property's @Service
 * reaches its element, or an element above it, through context(Class).
 */
package org.eclipse.sapphire;

public abstract class Service
{
    ElementImpl element;

    protected final <C> C context( final Class<C> type )
    {
        for( ElementImpl e = this.element; e != null; e = e.parent )
        {
            if( type.isInstance( e.proxy ) )
            {
                return type.cast( e.proxy );
            }
        }

        return null;
    }
}
