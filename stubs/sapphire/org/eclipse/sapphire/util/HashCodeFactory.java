/*
 * Stand-in for the Sapphire framework's HashCodeFactory: combines the hash codes of the added values.
 */
package org.eclipse.sapphire.util;

import java.util.Objects;

public final class HashCodeFactory
{
    private int hash = 1;

    public static HashCodeFactory start()
    {
        return new HashCodeFactory();
    }

    public HashCodeFactory add( final Object value )
    {
        this.hash = 31 * this.hash + Objects.hashCode( value );
        return this;
    }

    public int result()
    {
        return this.hash;
    }
}
