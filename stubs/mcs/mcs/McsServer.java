// Stand-in for the mobile cloud service's REST API: serves in-memory data read from a JSON file
// and mutates it as requests arrive. Used by the tests and by the README's run.

package mcs;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.codehaus.jackson.map.ObjectMapper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class McsServer
{
    private static final ObjectMapper MAPPER = new ObjectMapper();
    private static final String ROOT = "/internal-tools/1.0/";
    private static final List<String> TYPES = Arrays.asList( "apis", "mobilebackends", "connectors" );
    private static final List<String> HIDDEN = Arrays.asList( "apis", "mobilebackends", "connectors", "apiRefs", "deny", "anonymousKey" );

    private final Object lock = new Object();
    /**
     * All environments, users and assets live only in this map, read from a JSON file and changed
     * in place by requests, so every change is lost when the process stops, unlike the hosted
     * service, which keeps its data.
     */
    private final Map<String,Object> data;
    private final HttpServer server;
    private int counter;

    public McsServer( final int port, final Map<String,Object> data ) throws IOException
    {
        this.data = data;
        // The server binds only to the loopback address, so only processes on the same machine can
        // reach it, unlike the hosted service, which is reached over the network.
        this.server = HttpServer.create( new InetSocketAddress( "127.0.0.1", port ), 0 );
        this.server.createContext( "/", this::handle );
        this.server.start();
    }

    @SuppressWarnings( "unchecked" )
    public static Map<String,Object> read( final String path ) throws IOException
    {
        return MAPPER.readValue( new File( path ), LinkedHashMap.class );
    }

    public int port()
    {
        return this.server.getAddress().getPort();
    }

    public void stop()
    {
        this.server.stop( 0 );
    }

    public static void main( final String[] args ) throws IOException
    {
        final McsServer server = new McsServer( Integer.parseInt( args[ 0 ] ), read( args[ 1 ] ) );
        System.out.println( "MCS stand-in listening on http://127.0.0.1:" + server.port() );
    }

    private static final class Failure extends Exception
    {
        private static final long serialVersionUID = 1L;
        final int status;

        Failure( final int status, final String message )
        {
            super( message );
            this.status = status;
        }
    }

    private void handle( final HttpExchange ex ) throws IOException
    {
        final int[] status = { 200 };
        Object body;
        synchronized( this.lock )
        {
            try
            {
                body = route( ex, status );
            }
            catch( Failure e )
            {
                status[ 0 ] = e.status;
                body = map( "message", e.getMessage() );
            }
            catch( Exception e )
            {
                status[ 0 ] = 400;
                body = map( "message", "bad request: " + e );
            }
        }
        final boolean text = body instanceof String;
        final byte[] bytes = text ? ( (String) body ).getBytes( StandardCharsets.UTF_8 ) : MAPPER.writeValueAsBytes( body );
        ex.getResponseHeaders().set( "Content-Type", text ? "text/plain" : "application/json" );
        ex.sendResponseHeaders( status[ 0 ], bytes.length );
        try( OutputStream out = ex.getResponseBody() )
        {
            out.write( bytes );
        }
    }

    // Matches the request on a shape of its path where the variable segments (env, type, id, api id) are "*".
    private Object route( final HttpExchange ex, final int[] status ) throws Exception
    {
        final String user = authenticate( ex );
        final String path = ex.getRequestURI().getPath();
        final String[] p = path.startsWith( ROOT ) ? path.substring( ROOT.length() ).split( "/" ) : new String[ 0 ];
        final String[] shape = p.clone();
        Map<String,Object> env = null;
        List<Object> assets = null;
        Map<String,Object> asset = null;
        if( p.length > 1 && p[ 0 ].equals( "envs" ) )
        {
            env = find( list( this.data, "environments" ), "envId", p[ 1 ] );
            shape[ 1 ] = "*";
            if( p.length > 3 && p[ 2 ].equals( "asset" ) && TYPES.contains( p[ 3 ] ) )
            {
                if( list( env, "deny" ).contains( p[ 3 ] ) )
                {
                    throw new Failure( 403, p[ 3 ] + " not permitted in " + p[ 1 ] );
                }
                assets = list( env, p[ 3 ] );
                asset = p.length > 4 ? find( assets, "id", p[ 4 ] ) : null;
                for( int i = 3; i < p.length; i += ( i == 4 ? 2 : 1 ) )
                {
                    shape[ i ] = "*";
                }
            }
        }
        final String override = ex.getRequestHeaders().getFirst( "x-http-method-override" );
        final boolean patch = ex.getRequestMethod().equals( "POST" ) && "PATCH".equalsIgnoreCase( override );
        final String method = patch ? "PATCH" : ex.getRequestMethod();
        switch( method + " " + String.join( "/", shape ) )
        {
            case "GET users/~":
                final boolean bare = Boolean.TRUE.equals( this.data.get( "usersWithoutEnvironments" ) );
                return bare ? map( "name", user ) : map( "environments", environments() );
            case "GET envs":
                return environments();
            case "GET envs/*/ums/security/anonymous":
                if( env.get( "anonymousKey" ) == null )
                {
                    throw new Failure( 404, "no anonymous key in " + p[ 1 ] );
                }
                return env.get( "anonymousKey" ).toString();
            case "GET envs/*/asset/*":
                return map( "items", assets );
            case "GET envs/*/asset/*/*":
                return asset;
            case "PATCH envs/*/asset/*/*":
                return patch( ex, asset );
            case "POST envs/*/asset/*/*":
                status[ 0 ] = 201;
                return newVersion( ex, assets, asset );
            case "GET envs/*/asset/*/*/reverseDependencies":
                final List<Object> backends = new ArrayList<>();
                for( Map.Entry<String,Object> e : refs( env ).entrySet() )
                {
                    if( ( (List<?>) e.getValue() ).contains( p[ 4 ] ) )
                    {
                        backends.add( map( "id", e.getKey() ) );
                    }
                }
                return map( "mobilebackends", backends );
            case "GET envs/*/asset/*/*/apis":
                final List<Object> items = new ArrayList<>();
                backendRefs( env, p[ 4 ] ).forEach( id -> items.add( map( "id", id ) ) );
                return map( "items", items );
            case "PUT envs/*/asset/*/*/apis/*":
                final List<Object> ids = backendRefs( env, p[ 4 ] );
                find( list( env, "apis" ), "id", p[ 6 ] );
                if( ! ids.contains( p[ 6 ] ) )
                {
                    ids.add( p[ 6 ] );
                }
                return map( "message", "added " + p[ 6 ] );
            case "DELETE envs/*/asset/*/*/apis/*":
                backendRefs( env, p[ 4 ] ).remove( p[ 6 ] );
                return map( "message", "removed " + p[ 6 ] );
            default:
                throw new Failure( 404, "not found: " + ex.getRequestMethod() + " " + path );
        }
    }

    private static Map<String,Object> patch( final HttpExchange ex, final Map<String,Object> asset ) throws IOException
    {
        final Map<String,Object> body = body( ex );
        if( body.get( "inTrash" ) instanceof Boolean )
        {
            asset.put( "inTrash", body.get( "inTrash" ) );
        }
        if( body.get( "version" ) instanceof String )
        {
            asset.put( "version", body.get( "version" ) );
        }
        return asset;
    }

    @SuppressWarnings( "unchecked" )
    private Map<String,Object> newVersion( final HttpExchange ex, final List<Object> assets, final Map<String,Object> asset ) throws Exception
    {
        final Map<String,Object> body = body( ex );
        final Object version = body.get( "version" );
        if( ! ( version instanceof String ) )
        {
            throw new Failure( 400, "version required" );
        }
        for( Object o : assets )
        {
            if( Objects.equals( asset.get( "name" ), cast( o ).get( "name" ) ) && version.equals( cast( o ).get( "version" ) ) )
            {
                throw new Failure( 409, asset.get( "name" ) + " " + version + " already exists" );
            }
        }
        final Map<String,Object> copy = MAPPER.readValue( MAPPER.writeValueAsBytes( asset ), LinkedHashMap.class );
        final List<Object> ids = assets.stream().map( a -> cast( a ).get( "id" ) ).collect( Collectors.toList() );
        String id;
        do
        {
            id = "n" + ( ++this.counter );
        }
        while( ids.contains( id ) );
        copy.put( "id", id );
        copy.put( "version", version );
        if( body.containsKey( "desc" ) )
        {
            copy.put( "desc", body.get( "desc" ) );
        }
        copy.put( "inTrash", false );
        assets.add( copy );
        return copy;
    }

    private String authenticate( final HttpExchange ex ) throws Failure
    {
        final String header = ex.getRequestHeaders().getFirst( "Authorization" );
        final String tenant = ex.getRequestHeaders().getFirst( "X-ID-TENANT-NAME" );
        for( Object o : list( this.data, "users" ) )
        {
            final Map<String,Object> u = cast( o );
            final String pair = u.get( "name" ) + ":" + u.get( "password" );
            final String expected = "Basic " + Base64.getEncoder().encodeToString( pair.getBytes( StandardCharsets.UTF_8 ) );
            if( expected.equals( header ) && String.valueOf( u.get( "domain" ) ).equals( tenant ) )
            {
                return (String) u.get( "name" );
            }
        }
        throw new Failure( 401, "unauthorized" );
    }

    private List<Object> environments()
    {
        final List<Object> result = new ArrayList<>();
        for( Object o : list( this.data, "environments" ) )
        {
            final Map<String,Object> record = new LinkedHashMap<>( cast( o ) );
            record.keySet().removeAll( HIDDEN );
            result.add( record );
        }
        return result;
    }

    private static Map<String,Object> find( final List<Object> list, final String key, final String value ) throws Failure
    {
        for( Object o : list )
        {
            if( value.equals( cast( o ).get( key ) ) )
            {
                return cast( o );
            }
        }
        throw new Failure( 404, "not found: " + value );
    }

    private static Map<String,Object> refs( final Map<String,Object> env )
    {
        return cast( env.computeIfAbsent( "apiRefs", k -> new LinkedHashMap<String,Object>() ) );
    }

    @SuppressWarnings( "unchecked" )
    private static List<Object> backendRefs( final Map<String,Object> env, final String backendId ) throws Failure
    {
        find( list( env, "mobilebackends" ), "id", backendId );
        return (List<Object>) refs( env ).computeIfAbsent( backendId, k -> new ArrayList<Object>() );
    }

    @SuppressWarnings( "unchecked" )
    private static Map<String,Object> body( final HttpExchange ex ) throws IOException
    {
        return MAPPER.readValue( ex.getRequestBody(), LinkedHashMap.class );
    }

    @SuppressWarnings( "unchecked" )
    private static List<Object> list( final Map<String,Object> map, final String key )
    {
        return (List<Object>) map.computeIfAbsent( key, k -> new ArrayList<Object>() );
    }

    @SuppressWarnings( "unchecked" )
    private static Map<String,Object> cast( final Object o )
    {
        return (Map<String,Object>) o;
    }

    private static Map<String,Object> map( final String key, final Object value )
    {
        final Map<String,Object> result = new LinkedHashMap<>();
        result.put( key, value );
        return result;
    }
}
