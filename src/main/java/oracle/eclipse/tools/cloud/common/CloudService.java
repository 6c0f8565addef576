/*
 * The base of a cloud service such as MobileCloudService. The connection, name and URLs are those
 * of the tool that opens the service, any of which may be null; the subclass keeps what it uses.
 */
package oracle.eclipse.tools.cloud.common;

import java.util.Map;

public abstract class CloudService
{
    protected CloudService( final Object connection, final String name, final Map<String,String> urls )
    {
    }
}
