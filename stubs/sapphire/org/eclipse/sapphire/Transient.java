/*
 * Stand-in for the Sapphire framework's Transient: the object a TransientProperty holds.
 */
package org.eclipse.sapphire;

public final class Transient<T>
{
    private final T content;

    Transient( final T content )
    {
        this.content = content;
    }

    public T content()
    {
        return this.content;
    }
}
