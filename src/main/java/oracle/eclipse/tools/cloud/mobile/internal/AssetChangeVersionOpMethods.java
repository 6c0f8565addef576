/*
 * execute of Asset.ChangeVersionOp: changes the version of the op's asset on the server.
 */
package oracle.eclipse.tools.cloud.mobile.internal;

import oracle.eclipse.tools.cloud.mobile.Asset;

import org.eclipse.sapphire.LocalizableText;
import org.eclipse.sapphire.Text;
import org.eclipse.sapphire.modeling.ProgressMonitor;
import org.eclipse.sapphire.modeling.Status;

/**
 * Turns a failed Asset.changeVersion into an error status for the caller instead of letting the
 * exception through.
 */
public final class AssetChangeVersionOpMethods
{
    @Text( "Could not change {0} to version {1}" )
    private static LocalizableText failureMessage;

    static
    {
        LocalizableText.init( AssetChangeVersionOpMethods.class );
    }

    public static Status execute( final Asset.ChangeVersionOp op, final ProgressMonitor monitor )
    {
        final Asset<?> asset = op.getAsset().content();

        try
        {
            asset.changeVersion( op.getVersion().content(), op.getComment().content() );
            return Status.createOkStatus();
        }
        catch( RuntimeException e )
        {
            // The message uses the version's text rather than its content, so the typed value
            // still shows. The exception is kept as the status cause. Only RuntimeException is
            // caught here.
            return Status.createErrorStatus( failureMessage.format( asset, op.getVersion().text() ), e );
        }
    }
}
