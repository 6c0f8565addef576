/*
 * Stand-in for the Sapphire framework's Status: OK, or an error with its message and exception.
 */
package org.eclipse.sapphire.modeling;

/**
 * Only ok or error here, unlike Sapphire's Status, which also has a warning severity.
 */
public final class Status
{
    private static final Status OK = new Status( true, null, null );

    private final boolean ok;
    private final String message;
    private final Throwable exception;

    private Status( final boolean ok, final String message, final Throwable exception )
    {
        this.ok = ok;
        this.message = message;
        this.exception = exception;
    }

    public static Status createOkStatus()
    {
        return OK;
    }

    public static Status createErrorStatus( final String message, final Throwable exception )
    {
        return new Status( false, message, exception );
    }

    public boolean ok()
    {
        return this.ok;
    }

    public String message()
    {
        return this.message;
    }

    public Throwable exception()
    {
        return this.exception;
    }
}
