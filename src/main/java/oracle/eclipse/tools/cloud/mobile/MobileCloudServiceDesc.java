package oracle.eclipse.tools.cloud.mobile;

import java.util.Map;

import oracle.eclipse.tools.cloud.CloudConnection;
import oracle.eclipse.tools.cloud.profile.ServiceDesc;

import org.eclipse.sapphire.ImageData;

public final class MobileCloudServiceDesc extends ServiceDesc
{
    public final static ImageData IMG_MOBILE_SERVICE = ImageData.readFromClassLoader( MobileCloudServiceDesc.class, "images/MobileService.png" ).required();
    private final EnvironmentCollection environments = new EnvironmentCollection( this );
    private MobileCloudServiceClient restClient = null;

    public MobileCloudServiceDesc( final CloudConnection connection,
                                   final String name,
                                   final String dataCenter,
                                   final Map<String, String> serviceInstanceUrls )
    {
        super( connection, name, TYPE.MCS, dataCenter == null ? "opc" : dataCenter, serviceInstanceUrls );
    }

    @Override
    public ImageData getImage()
    {
        return IMG_MOBILE_SERVICE;
    }

   public EnvironmentCollection environments()
   {
      return this.environments;
   }

   /*
    * REST API URL for the environments of the service.
    */
   public String getRestApiBaseUrl()
   {
      String baseUrl = connection().profile().getMcsBaseUrl().content();
      if (baseUrl != null)
      {
         return baseUrl + "/internal-tools/1.0/envs"; //$NON-NLS-1$
      }

      // Without a profile URL, derive the REST API from the user console URL.
      String restApiUrl = serviceInstanceUrls.get( "USER_CONSOLE" );
      int index = restApiUrl.indexOf( "/mobileui" );
      // If we found the string, cut it off.
      if (index > 0)
      {
         restApiUrl = restApiUrl.substring(0, index);
      }
      // Append the expected path of the API.
      restApiUrl += "/internal-tools/1.0/envs";
      return restApiUrl;
   }

   /*
    * Web portal URL of the service.
    */
   public String getWebPortalUrl()
   {
      String profileUrl = connection().profile().getMcsBaseUrl().content();
      String url = null;
      if (profileUrl == null)
      {
          url = serviceInstanceUrls.get( "USER_CONSOLE" );
      }
      else
      {
          // Construct the portal URL
          url = profileUrl + "/mobileui"; //$NON-NLS-1$
      }

      return url;
   }


   public String getUrl()
   {
      return getWebPortalUrl();
   }

   /**
    * Returns the shared Mobile Cloud Service client from the service description.
    * Only one REST client needs to be created per service descriptor.
    */
   public synchronized MobileCloudServiceClient getRestClient()
   {
       if( this.restClient == null )
       {
          this.restClient = new MobileCloudServiceClient(this.connection(), getRestApiBaseUrl());
       }
       return this.restClient;
   }
}
