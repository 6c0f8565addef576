/*
 * execute of ApiRefCollection.AddOp: adds each chosen API to the backend. Unless
 * ReplaceReferencedVersions is set, another version of a chosen API that the backend already
 * references stops the op before anything changes.
 */
package oracle.eclipse.tools.cloud.mobile.internal;

import oracle.eclipse.tools.cloud.mobile.Api;
import oracle.eclipse.tools.cloud.mobile.ApiCollection;
import oracle.eclipse.tools.cloud.mobile.ApiRef;
import oracle.eclipse.tools.cloud.mobile.ApiRefCollection;
import oracle.eclipse.tools.cloud.mobile.ApiRefCollection.AddOp;
import oracle.eclipse.tools.cloud.mobile.ApiRefCollection.AddOp.ApiEntry;

import org.eclipse.sapphire.LocalizableText;
import org.eclipse.sapphire.Text;
import org.eclipse.sapphire.modeling.ProgressMonitor;
import org.eclipse.sapphire.modeling.Status;
import org.eclipse.sapphire.util.ListFactory;

/**
 * Holds the op's execute as a static method that takes the op as an argument.
 */
public final class ApiRefCollectionAddOpMethods
{
    /**
     * The arguments are the referenced API's title and version. For example, Orders and 1.0 give
     * "The backend already references Orders 1.0".
     */
    @Text( "The backend already references {0} {1}" )
    private static LocalizableText referencedVersionMessage;

    static
    {
        // Fills the annotated LocalizableText fields of this class before execute formats any
        // message with them.
        LocalizableText.init( ApiRefCollectionAddOpMethods.class );
    }

    public static Status execute( final AddOp op, final ProgressMonitor monitor )
    {
        final ApiRefCollection collection = op.getCollection().content();
        final ApiCollection apis = collection.environment().apis();

        // Every chosen entry is checked before anything is added, so a refusal leaves the
        // collection as it was.
        if( ! op.getReplaceReferencedVersions().content() )
        {
            for( ApiEntry entry : op.getApi() )
            {
                final Api api = apis.find( entry.getReference().content().id );

                for( ApiRef ref : collection.content() )
                {
                    final Api referenced = apis.find( ref.id() );

                    // A conflict is a referenced API with the same name but a different id. A
                    // reference whose API can't be found is skipped. For example, the backend
                    // references a1 (Orders 1.0) and the user picks a2 (Orders 1.1): the names
                    // match and the ids differ, so the op stops.
                    if( referenced != null && ! referenced.id().equals( api.id() ) && referenced.name().equals( api.name() ) )
                    {
                        return Status.createErrorStatus( referencedVersionMessage.format( referenced.title(), referenced.version() ), null );
                    }
                }
            }
        }

        final ListFactory<ApiRef> result = ListFactory.start();

        for( ApiEntry entry : op.getApi() )
        {
            // Adds each entry by its id in the order chosen, and collects whatever collection.add
            // returns as the op's result.
            result.add( collection.add( entry.getReference().content().id ) );
        }

        op.setResult( result.result() );
        return Status.createOkStatus();
    }
}
