/*
 * Stand-in for the Sapphire framework's ElementType: instantiate() makes an element of a model
 * interface as a java.lang.reflect.Proxy backed by an ElementImpl.
 */
package org.eclipse.sapphire;

public final class ElementType
{
    private final Class<?> type;

    public ElementType( final Class<?> type )
    {
        this.type = type;
    }

    @SuppressWarnings( "unchecked" )
    public <T extends Element> T instantiate()
    {
        return (T) new ElementImpl( this.type, null, null ).proxy;
    }
}
