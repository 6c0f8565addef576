/*
 * Stand-in for the Sapphire framework's EqualsFactory: true while every added pair is equal.
 */
package org.eclipse.sapphire.util;

import java.util.Objects;

public final class EqualsFactory
{
    private boolean equal = true;

    public static EqualsFactory start()
    {
        return new EqualsFactory();
    }

    public EqualsFactory add( final Object a, final Object b )
    {
        this.equal = this.equal && Objects.equals( a, b );
        return this;
    }

    public boolean result()
    {
        return this.equal;
    }
}
