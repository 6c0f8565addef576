/*
 * The REST client of one MobileCloudService: requests go out with the service's user, password
 * and identity domain.
 */
package oracle.eclipse.tools.cloud.mobile.internal;

import oracle.eclipse.tools.cloud.common.ApacheHttpClient;
import oracle.eclipse.tools.cloud.mobile.MobileCloudService;

public final class MobileCloudServiceClient extends ApacheHttpClient
{
    public MobileCloudServiceClient( final MobileCloudService service )
    {
        super( service.getUser(), service.getPassword(), service.getDomain() );
    }
}
