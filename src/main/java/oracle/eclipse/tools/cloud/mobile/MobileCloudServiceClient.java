/*
 * Queries a Mobile Cloud environments REST endpoint for two purposes. getServices turns a
 * non-empty JSON array reply into a single Mobile Cloud service descriptor, and validate maps the
 * HTTP status of the same GET to a Sapphire status. Both methods use the mobileBackEnd URL that a
 * constructor fixes, and the GET itself is done by the inherited doGet.
 */
package oracle.eclipse.tools.cloud.mobile;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.eclipse.tools.cloud.ApacheHttpClient;
import oracle.eclipse.tools.cloud.CloudConnection;
import oracle.eclipse.tools.cloud.CloudPlugin;
import oracle.eclipse.tools.cloud.OracleCloudTools;
import oracle.eclipse.tools.cloud.profile.CloudServiceClient;
import oracle.eclipse.tools.cloud.profile.ICloudProfile;
import oracle.eclipse.tools.cloud.profile.ServiceDesc;

import org.codehaus.jackson.map.ObjectMapper;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.sapphire.modeling.Status;
import org.eclipse.sapphire.util.ListFactory;

/**
 * MobileCloudServiceClient sends REST request to Mobile Cloud with a Mobile Cloud
 * URL.
 *
 */
public class MobileCloudServiceClient extends CloudServiceClient
{
    /**
     * Target URL of every GET this client sends; each constructor assigns it exactly once.
     */
    private String mobileBackEnd = null;

    public MobileCloudServiceClient(CloudConnection cloudConnection)
    {
        this(cloudConnection, null);
    }

    public MobileCloudServiceClient(CloudConnection cloudConnection, String mobileBackEnd)
    {
        super(cloudConnection);

        if (mobileBackEnd != null)
        {
            this.mobileBackEnd = mobileBackEnd;
        }
        else
        {
            // With no explicit URL, the profile's MCS base URL gets the environments path
            // appended, so a base of X becomes X/internal-tools/1.0/envs.
            this.mobileBackEnd = cloudConnection.profile().getMcsBaseUrl().content() + "/internal-tools/1.0/envs"; //$NON-NLS-1$;
        }
    }

   /**
    * Same URL defaulting as the connection-based constructor, but built from a profile alone.
    */
   public MobileCloudServiceClient(ICloudProfile profile, String mobileBackEnd)
   {
      super(profile);
      if (mobileBackEnd != null)
      {
          this.mobileBackEnd = mobileBackEnd;
      }
      else
      {
          this.mobileBackEnd = profile.getMcsBaseUrl().content() + "/internal-tools/1.0/envs"; //$NON-NLS-1$;
      }
   }

   @Override
    public List<ServiceDesc> getServices(final IProgressMonitor monitor)
    {
        ApacheHttpClient.ResponseData rd = doGet( this.mobileBackEnd );
        String responseBody = rd.bodyText;
        // A null body skips parsing and falls through to the empty list at the end.
        if( responseBody != null )
        {
            String out = new String( responseBody );
            final ListFactory<ServiceDesc> ret = ListFactory.start();

            if(OracleCloudTools.isMoblieCloudDebugMode())
            {
                System.out.println(out);
            }
            ObjectMapper mapper = new ObjectMapper();

            try
            {
                // Reading into List.class gives Jackson's generic list of maps; malformed JSON
                // throws and is handled by the catch below.
                List<Map<String, String>> envList = (List<Map<String, String>>) mapper.readValue(out, List.class);
                // An empty JSON array also ends with an empty result rather than a descriptor.
                if(envList.size() > 0)
                {
                    Iterator<Map<String, String>> iter = envList.iterator();
                    // The entries are only printed for debugging; their content never affects what
                    // is returned.
                    if(OracleCloudTools.isMoblieCloudDebugMode())
                    {
                        while (iter.hasNext())
                        {
                            Object envMap = iter.next();
                            if(OracleCloudTools.isMoblieCloudDebugMode())
                            {
                                System.out.println(envMap);
                            }
                        }
                    }

                    // We only create one Mobile Cloud service descriptor.
                    ret.add(new MobileCloudServiceDesc(this.connection, "Mobile Cloud Service", "opc", Collections.<String, String>emptyMap()));
                    // Exactly one descriptor is returned no matter how many environments came
                    // back, with data center "opc" and no instance URLs.
                    return ret.result();
                }
            }
            catch (Exception e)
            {
                // The failure is logged and then rethrown unchecked, so callers get an exception
                // rather than an empty list.
                CloudPlugin.log(e);
                throw new RuntimeException(e);
            }
        }
        return Collections.emptyList();
    }

    @Override
    public Status validate(final IProgressMonitor monitor)
    {

        final ApacheHttpClient.ResponseData rd = doGet( this.mobileBackEnd );
        final Status status;

        // 401 gets a credentials-specific message; any other non-200 code reports the response's
        // exception text, and only 200 counts as success.
        if( rd.statusCode == 401 )
        {
            status = Status.createErrorStatus( "Connection to Oracle Mobile Cloud service failed. Please check your connection information including MCS URL, user name, password and identity domain.", null );
        }
        else if( rd.statusCode != 200 )
        {
            status = Status.createErrorStatus( "Connection to Oracle Cloud service failed.\n" + rd.getExceptionMessage(),
                                               rd.exception);
        }
        else
        {
            status = Status.createOkStatus();
        }
        return status;
    }
}
