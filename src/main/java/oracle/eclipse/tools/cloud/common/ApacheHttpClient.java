/*
 * A small REST client on Apache HttpClient 4.5. Every request carries the credentials the client
 * was made with: HTTP Basic user:password, and the identity domain in X-ID-TENANT-NAME. A request
 * that fails is recorded in its ResponseData rather than thrown.
 */
package oracle.eclipse.tools.cloud.common;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

/**
 * Each instance keeps one HTTP client and one pair of credential values for its whole life, and
 * execute applies those credentials to every request that the public methods build.
 */
public class ApacheHttpClient
{
    private final CloseableHttpClient httpClient = HttpClients.createDefault();
    private final String authorization;
    private final String domain;

    public ApacheHttpClient( final String user, final String password, final String domain )
    {
        final String credentials = user + ":" + password;
        // The header value is the word Basic, a space, and the Base64 of user:password in UTF-8.
        // For example, user a and password b give the credentials a:b, which encodes to YTpi. A
        // null user or password turns into the text null here, because string concatenation does
        // not fail on null.
        this.authorization = "Basic " + Base64.getEncoder().encodeToString( credentials.getBytes( StandardCharsets.UTF_8 ) );
        this.domain = domain;
    }

    public ResponseData doGet( final String url )
    {
        return execute( new HttpGet( url ) );
    }

    /**
     * Sends a PUT without an entity, so the URL alone carries the request.
     */
    public ResponseData doPut( final String url )
    {
        return execute( new HttpPut( url ) );
    }

    public ResponseData doDelete( final String url )
    {
        return execute( new HttpDelete( url ) );
    }

    /**
     * Posts the JSON body with the given extra headers, which may be null.
     */
    public ResponseData doPost( final String url, final Map<String,String> headers, final String jsonBody )
    {
        final HttpPost request = new HttpPost( url );

        // A null map adds nothing. setHeader replaces a header that has the same name, and execute
        // sets its two headers after this loop, so a caller's own Authorization or
        // X-ID-TENANT-NAME is overwritten.
        if( headers != null )
        {
            for( Map.Entry<String,String> header : headers.entrySet() )
            {
                request.setHeader( header.getKey(), header.getValue() );
            }
        }

        // APPLICATION_JSON marks the body as application/json with a UTF-8 charset.
        request.setEntity( new StringEntity( jsonBody, ContentType.APPLICATION_JSON ) );
        return execute( request );
    }

    private ResponseData execute( final HttpRequestBase request )
    {
        // These headers are set after any caller headers, so the client's credentials always take
        // effect.
        request.setHeader( "Authorization", this.authorization );
        request.setHeader( "X-ID-TENANT-NAME", this.domain );

        // If the request throws before any response arrives, statusCode stays 0 and bodyText stays
        // null, so callers must test exception rather than the status.
        final ResponseData rd = new ResponseData();

        try
        {
            final HttpResponse response = this.httpClient.execute( request );
            rd.statusCode = response.getStatusLine().getStatusCode();
            // The body is read in full as UTF-8, which consumes the entity. A response without an
            // entity leaves bodyText null.
            rd.bodyText = ( response.getEntity() == null ? null : EntityUtils.toString( response.getEntity(), StandardCharsets.UTF_8 ) );
        }
        catch( Exception e )
        {
            // A failure while reading the body lands here after statusCode was already set, so a
            // status can sit next to an exception with a null body.
            rd.exception = e;
        }
        finally
        {
            // Runs on success and on failure, so the connection is released either way.
            request.releaseConnection();
        }

        return rd;
    }

    /**
     * A plain holder that execute fills. exception is set only when sending the request or reading
     * the body threw.
     */
    public static class ResponseData
    {
        public int statusCode;
        public String bodyText;
        public Exception exception;

        public String getExceptionMessage()
        {
            // Returns null when nothing failed, and also when the exception carries no message.
            return this.exception == null ? null : this.exception.getMessage();
        }
    }
}
