/*
 * Stand-in for the Sapphire framework's entry point: service(Class) gives one shared instance of a
 * framework service such as LoggingService.
 */
package org.eclipse.sapphire;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Sapphire
{
    private static final Map<Class<?>,Object> services = new ConcurrentHashMap<Class<?>,Object>();

    private Sapphire()
    {
    }

    public static <S> S service( final Class<S> type )
    {
        return type.cast( services.computeIfAbsent( type, Sapphire::create ) );
    }

    private static Object create( final Class<?> type )
    {
        try
        {
            return type.getDeclaredConstructor().newInstance();
        }
        catch( ReflectiveOperationException e )
        {
            throw new IllegalArgumentException( type.getName(), e );
        }
    }
}
