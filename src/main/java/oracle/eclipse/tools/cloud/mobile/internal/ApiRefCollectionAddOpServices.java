/*
 * Services of ApiRefCollection.AddOp: the APIs a backend may reference, their labels, the text
 * conversion of a reference and the check that it names an API of the environment.
 */
package oracle.eclipse.tools.cloud.mobile.internal;

import java.util.LinkedHashSet;
import java.util.Set;

import oracle.eclipse.tools.cloud.mobile.Api;
import oracle.eclipse.tools.cloud.mobile.ApiCollection;
import oracle.eclipse.tools.cloud.mobile.ApiRefCollection.AddOp;
import oracle.eclipse.tools.cloud.mobile.ApiRefCollection.AddOp.ApiEntry;
import oracle.eclipse.tools.cloud.mobile.ApiRefCollection.AddOp.ApiRefData;

import org.eclipse.sapphire.ConversionService;
import org.eclipse.sapphire.LocalizableText;
import org.eclipse.sapphire.PossibleValuesService;
import org.eclipse.sapphire.Text;
import org.eclipse.sapphire.ValidationService;
import org.eclipse.sapphire.ValueLabelService;
import org.eclipse.sapphire.modeling.Status;

/**
 * Each nested class is a Sapphire service bound to the AddOp model. They share the apis helper to
 * reach the environment of the target collection.
 */
public final class ApiRefCollectionAddOpServices
{
    @Text( "{0} is not an API of {1}" )
    private static LocalizableText unknownApiMessage;

    static
    {
        LocalizableText.init( ApiRefCollectionAddOpServices.class );
    }

    /**
     * Walks from the op to its target collection, then to that collection's environment, then to
     * the environment's APIs. The Collection property must already hold content.
     */
    private static ApiCollection apis( final AddOp op )
    {
        return op.getCollection().content().environment().apis();
    }

    /**
     * The APIs of the backend's environment that are neither internal nor in the trash.
     */
    public static final class ApiRefPossibleValuesService extends PossibleValuesService
    {
        @Override
        public Set<String> values()
        {
            // A LinkedHashSet keeps the environment's API order and drops repeated strings.
            final Set<String> values = new LinkedHashSet<String>();

            for( Api api : apis( context( AddOp.class ) ).content() )
            {
                if( ! api.internal() && ! api.deleted() )
                {
                    // Each value is the text form of ApiRefData. The tests show Orders##1.0##a1
                    // for id a1, title Orders and version 1.0.
                    values.add( new ApiRefData( api.id(), api.title(), api.version().toString() ).toString() );
                }
            }

            return values;
        }
    }

    public static final class ApiRefValueLabelService extends ValueLabelService
    {
        @Override
        public String label( final String value )
        {
            // Reuses the conversion service, so labels and parsing agree on the text format.
            final ApiRefData data = new StringToApiRefDataConversionService().convert( value );
            // A value that doesn't parse is shown as given. For example, Orders##1.1##a2 becomes
            // Orders 1.1, while Orders##1.1## stays as it is.
            return data == null ? value : data.title + " " + data.version;
        }
    }

    public static final class StringToApiRefDataConversionService extends ConversionService<ApiRefData>
    {
        @Override
        public ApiRefData convert( final String text )
        {
            try
            {
                return new ApiRefData( text );
            }
            catch( IllegalArgumentException e )
            {
                // Returns null instead of throwing when the text is malformed, which marks the
                // text as not a valid reference.
                return null;
            }
        }
    }

    public static final class ApiRefValidationService extends ValidationService
    {
        @Override
        public Status validation()
        {
            final ApiRefData data = context( ApiEntry.class ).getReference().content();
            final ApiCollection apis = apis( context( AddOp.class ) );

            // Empty or unparsable text has null content and passes this check, leaving its message
            // to conversion. Only a well-formed reference whose id the environment lacks fails
            // here.
            if( data != null && apis.find( data.id ) == null )
            {
                // The reference is formatted by its text form, next to the environment's display
                // name. For example: Orders##1.0##zz is not an API of Development.
                return Status.createErrorStatus( unknownApiMessage.format( data, apis.environment().displayName() ), null );
            }

            return Status.createOkStatus();
        }
    }
}
