/*
 * Stand-in for the Sapphire framework's LoggingService: writes a failure to java.util.logging.
 */
package org.eclipse.sapphire;

import java.util.logging.Level;
import java.util.logging.Logger;

public class LoggingService
{
    public void log( final Throwable e )
    {
        Logger.getLogger( LoggingService.class.getName() ).log( Level.WARNING, String.valueOf( e.getMessage() ), e );
    }
}
