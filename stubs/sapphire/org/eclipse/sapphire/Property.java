/*
 * Stand-in for the Sapphire framework's property definitions: the base of ValueProperty,
 * ListProperty and TransientProperty. A property reads its annotations from the static field that
 * holds it, makes the services those annotations name, and validates its state in an element.
 */
package org.eclipse.sapphire;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.sapphire.modeling.Status;
import org.eclipse.sapphire.modeling.annotations.Label;
import org.eclipse.sapphire.modeling.annotations.Services;

public abstract class Property
{
    @Text( "{0} must have at least {1} {2}" )
    private static LocalizableText tooShortMessage;

    @Text( "{0} must have at most {1} {2}" )
    private static LocalizableText tooLongMessage;

    static
    {
        LocalizableText.init( Property.class );
    }

    final String name;
    Field field;

    /**
     * This stub ignores the element type argument, while the framework's property definition keeps
     * it as the element type that declares the property.
     */
    Property( final ElementType type, final String name )
    {
        this.name = name;
    }

    final <A extends Annotation> A annotation( final Class<A> type )
    {
        return this.field.getAnnotation( type );
    }

    final String label()
    {
        final Label label = annotation( Label.class );
        return label == null ? this.name : label.standard();
    }

    /**
     * Each call here makes new service instances and sets only their element. The framework
     * instead creates a property's services once, keeps them and initializes them before use.
     */
    final <S extends Service> List<S> services( final ElementImpl element, final Class<S> type )
    {
        final List<org.eclipse.sapphire.modeling.annotations.Service> annotations = new ArrayList<>();
        final org.eclipse.sapphire.modeling.annotations.Service single = annotation( org.eclipse.sapphire.modeling.annotations.Service.class );
        final Services several = annotation( Services.class );

        if( single != null )
        {
            annotations.add( single );
        }

        if( several != null )
        {
            annotations.addAll( List.of( several.value() ) );
        }

        final List<S> services = new ArrayList<S>();

        for( org.eclipse.sapphire.modeling.annotations.Service annotation : annotations )
        {
            if( type.isAssignableFrom( annotation.impl() ) )
            {
                try
                {
                    final S service = type.cast( annotation.impl().getDeclaredConstructor().newInstance() );
                    service.element = element;
                    services.add( service );
                }
                catch( ReflectiveOperationException e )
                {
                    throw new IllegalStateException( e );
                }
            }
        }

        return services;
    }

    final <S extends Service> S service( final ElementImpl element, final Class<S> type )
    {
        final List<S> services = services( element, type );
        return services.isEmpty() ? null : services.get( 0 );
    }

    final Status validation( final ElementImpl element )
    {
        final Status status = check( element );

        if( ! status.ok() )
        {
            return status;
        }

        for( ValidationService service : services( element, ValidationService.class ) )
        {
            final Status result = service.validation();

            if( ! result.ok() )
            {
                return result;
            }
        }

        return status;
    }

    /**
     * An error when the count (characters of a value, entries of a list) breaks @Length.
     */
    final Status checkLength( final int count, final String unit )
    {
        final Length length = annotation( Length.class );

        if( length != null && count < length.min() )
        {
            return Status.createErrorStatus( tooShortMessage.format( label(), length.min(), unit ), null );
        }

        if( length != null && count > length.max() )
        {
            return Status.createErrorStatus( tooLongMessage.format( label(), length.max(), unit ), null );
        }

        return Status.createOkStatus();
    }

    abstract Object read( ElementImpl element );

    void write( final ElementImpl element, final Object value )
    {
        throw new UnsupportedOperationException( this.name );
    }

    abstract Status check( ElementImpl element );
}
