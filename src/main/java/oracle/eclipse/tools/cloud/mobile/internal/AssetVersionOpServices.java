/*
 * Services of the Version property of Asset.VersionOp: the text converts to an AssetVersion, and
 * a version that the asset's name already has in its collection is refused.
 */
package oracle.eclipse.tools.cloud.mobile.internal;

import oracle.eclipse.tools.cloud.mobile.Asset;
import oracle.eclipse.tools.cloud.mobile.AssetVersion;

import org.eclipse.sapphire.ConversionService;
import org.eclipse.sapphire.LocalizableText;
import org.eclipse.sapphire.Text;
import org.eclipse.sapphire.ValidationService;
import org.eclipse.sapphire.modeling.Status;

public final class AssetVersionOpServices
{
    @Text( "{0} already has version {1}" )
    private static LocalizableText versionExistsMessage;

    static
    {
        LocalizableText.init( AssetVersionOpServices.class );
    }

    public static final class StringToVersionConversionService extends ConversionService<AssetVersion>
    {
        @Override
        public AssetVersion convert( final String text )
        {
            try
            {
                return new AssetVersion( text );
            }
            catch( IllegalArgumentException e )
            {
                return null;
            }
        }
    }

    /**
     * An empty or malformed version is left to @Required and the conversion.
     */
    public static final class VersionValidationService extends ValidationService
    {
        @Override
        public Status validation()
        {
            final Asset.VersionOp op = context( Asset.VersionOp.class );
            final Asset<?> asset = op.getAsset().content();
            final AssetVersion version = op.getVersion().content();

            if( asset != null && version != null )
            {
                for( Asset<?> other : asset.collection().content() )
                {
                    if( other.name().equals( asset.name() ) && other.version().equals( version ) )
                    {
                        return Status.createErrorStatus( versionExistsMessage.format( asset.name(), version ), null );
                    }
                }
            }

            return Status.createOkStatus();
        }
    }
}
