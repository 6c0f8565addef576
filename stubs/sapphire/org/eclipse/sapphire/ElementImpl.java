/*
 * Stand-in for the Sapphire framework's element implementation: the state behind an element proxy.
 * getX and setX go to the property named X by its kind, a method marked @DelegateImplementation
 * goes to the static method of the same name in that class, with the element first, and
 * validation() gives the first error of the properties.
 */
package org.eclipse.sapphire;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.sapphire.modeling.Status;
import org.eclipse.sapphire.modeling.annotations.DelegateImplementation;

final class ElementImpl implements InvocationHandler
{
    final ElementImpl parent;
    final ElementList<?> list;
    final Element proxy;
    final Map<Property,Object> state = new HashMap<Property,Object>();
    private final Map<String,Property> properties = new LinkedHashMap<String,Property>();

    ElementImpl( final Class<?> type, final ElementImpl parent, final ElementList<?> list )
    {
        this.parent = parent;
        this.list = list;

        for( Field field : type.getFields() )
        {
            if( Property.class.isAssignableFrom( field.getType() ) )
            {
                try
                {
                    final Property property = (Property) field.get( null );
                    property.field = field;
                    this.properties.put( property.name, property );
                }
                catch( IllegalAccessException e )
                {
                    throw new IllegalStateException( e );
                }
            }
        }

        this.proxy = (Element) Proxy.newProxyInstance( type.getClassLoader(), new Class<?>[] { type }, this );
    }

    static ElementImpl of( final Element element )
    {
        return (ElementImpl) Proxy.getInvocationHandler( element );
    }

    @Override
    public Object invoke( final Object proxy, final Method method, final Object[] args ) throws Throwable
    {
        final String name = method.getName();
        final DelegateImplementation delegate = method.getAnnotation( DelegateImplementation.class );

        if( delegate != null )
        {
            return delegate( delegate.value(), name, args );
        }

        if( method.getDeclaringClass() == Object.class )
        {
            switch( name )
            {
                case "equals": return proxy == args[ 0 ];
                case "hashCode": return System.identityHashCode( proxy );
                default: return proxy.getClass().getInterfaces()[ 0 ].getSimpleName();
            }
        }

        if( name.equals( "validation" ) )
        {
            return validation();
        }

        final Property property = this.properties.get( name.substring( 3 ) );

        if( property != null && name.startsWith( "get" ) )
        {
            return property.read( this );
        }

        if( property != null && name.startsWith( "set" ) )
        {
            property.write( this, args[ 0 ] );
            return null;
        }

        throw new UnsupportedOperationException( name );
    }

    private Object delegate( final Class<?> impl, final String name, final Object[] args ) throws Throwable
    {
        final Object[] delegateArgs = new Object[ ( args == null ? 0 : args.length ) + 1 ];
        delegateArgs[ 0 ] = this.proxy;

        if( args != null )
        {
            System.arraycopy( args, 0, delegateArgs, 1, args.length );
        }

        for( Method method : impl.getMethods() )
        {
            if( method.getName().equals( name ) && method.getParameterCount() == delegateArgs.length )
            {
                try
                {
                    return method.invoke( null, delegateArgs );
                }
                catch( InvocationTargetException e )
                {
                    throw e.getCause();
                }
            }
        }

        throw new UnsupportedOperationException( impl.getName() + "." + name );
    }

    private Status validation()
    {
        for( Property property : this.properties.values() )
        {
            final Status status = property.validation( this );

            if( ! status.ok() )
            {
                return status;
            }
        }

        return Status.createOkStatus();
    }
}
