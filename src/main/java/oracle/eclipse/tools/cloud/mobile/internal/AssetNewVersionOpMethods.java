/*
 * execute of Asset.NewVersionOp: makes the new version of the op's asset on the server.
 */
package oracle.eclipse.tools.cloud.mobile.internal;

import oracle.eclipse.tools.cloud.mobile.Asset;

import org.eclipse.sapphire.LocalizableText;
import org.eclipse.sapphire.Text;
import org.eclipse.sapphire.modeling.ProgressMonitor;
import org.eclipse.sapphire.modeling.Status;

/**
 * Turns a failed Asset.newVersion into an error status for the caller instead of letting the
 * exception through.
 */
public final class AssetNewVersionOpMethods
{
    /**
     * The placeholders are out of order in the text: {1} is the version and {0} the asset,
     * matching the argument order of the format call below.
     */
    @Text( "Could not create version {1} of {0}" )
    private static LocalizableText failureMessage;

    static
    {
        LocalizableText.init( AssetNewVersionOpMethods.class );
    }

    public static Status execute( final Asset.NewVersionOp op, final ProgressMonitor monitor )
    {
        final Asset<?> asset = op.getAsset().content();

        try
        {
            asset.newVersion( op.getVersion().content(), op.getComment().content() );
            return Status.createOkStatus();
        }
        catch( RuntimeException e )
        {
            // The message uses the version's text rather than its content, so the typed value
            // still shows. Only RuntimeException is caught.
            return Status.createErrorStatus( failureMessage.format( asset, op.getVersion().text() ), e );
        }
    }
}
