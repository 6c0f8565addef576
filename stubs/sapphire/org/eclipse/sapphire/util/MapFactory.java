/*
 * Stand-in for the Sapphire framework's MapFactory: collects entries in order and hands out an
 * unmodifiable map.
 */
package org.eclipse.sapphire.util;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class MapFactory<K,V>
{
    private final Map<K,V> map = new LinkedHashMap<K,V>();

    public static <K,V> MapFactory<K,V> start()
    {
        return new MapFactory<K,V>();
    }

    public MapFactory<K,V> add( final K key, final V value )
    {
        this.map.put( key, value );
        return this;
    }

    public Map<K,V> result()
    {
        return Collections.unmodifiableMap( this.map );
    }

    public static <K,V> Map<K,V> singleton( final K key, final V value )
    {
        return Collections.singletonMap( key, value );
    }
}
