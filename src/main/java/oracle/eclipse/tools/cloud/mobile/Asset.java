/*
 * Represents one remote asset built from a parsed JSON record and sends changes for it back to the
 * server. Fields are final, so an instance never changes. Every change (trash, restore, new
 * version, change version) goes the same way. The body map is turned into JSON by toJson, sent by
 * post to url(), and the owning collection is then fetched again so the fresh instance can be
 * found and returned. patch is post with a method-override header. VersionOp and its subtypes are
 * Sapphire elements that hold the asset, target version and comment for operations whose execute
 * is delegated elsewhere. T is the concrete subclass, so the operations return Backend or
 * Connector directly.
 */
package oracle.eclipse.tools.cloud.mobile;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Map;

import oracle.eclipse.tools.cloud.mobile.internal.AssetChangeVersionOpMethods;
import oracle.eclipse.tools.cloud.mobile.internal.AssetNewVersionOpMethods;
import oracle.eclipse.tools.cloud.mobile.internal.AssetVersionOpServices;
import oracle.eclipse.tools.cloud.mobile.internal.MobileCloudServiceClient;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonGenerator;
import org.eclipse.sapphire.ElementType;
import org.eclipse.sapphire.ExecutableElement;
import org.eclipse.sapphire.Length;
import org.eclipse.sapphire.Transient;
import org.eclipse.sapphire.TransientProperty;
import org.eclipse.sapphire.Type;
import org.eclipse.sapphire.Value;
import org.eclipse.sapphire.ValueProperty;
import org.eclipse.sapphire.modeling.ProgressMonitor;
import org.eclipse.sapphire.modeling.Status;
import org.eclipse.sapphire.modeling.annotations.DelegateImplementation;
import org.eclipse.sapphire.modeling.annotations.Label;
import org.eclipse.sapphire.modeling.annotations.LongString;
import org.eclipse.sapphire.modeling.annotations.Required;
import org.eclipse.sapphire.modeling.annotations.Service;
import org.eclipse.sapphire.modeling.annotations.Services;
import org.eclipse.sapphire.util.EqualsFactory;
import org.eclipse.sapphire.util.HashCodeFactory;
import org.eclipse.sapphire.util.MapFactory;

/**
 * The common state and operations of an MCS Asset (Mobile Backend or Connector).
 */

public abstract class Asset<T extends Asset<T>>

    extends CollectionMember
    
{
    /**
     * The id is the part of the record that survives a change. url and webPortalUrl are built from
     * it, and refresh and changeVersion use it to find the re-fetched instance.
     */
    private final String id;
    private final String name;
    private final String title;
    private final AssetVersion version;
    private final String description;
    private final boolean deleted;

    public Asset( final AssetCollection<?> collection, final Map<?,?> data )
    {
        super( collection );
        
        this.id = (String) data.get( "id" );
        this.name = (String) data.get( "name" );
        // When the record has no "title" the name is used, so {"name":"orders"} gives the title
        // "orders".
        this.title = lookup( data, "title", this.name );
        // The AssetVersion string constructor throws IllegalArgumentException when "version" is
        // missing or is not major.minor or major.minor.patch, so such a record cannot become an
        // Asset.
        this.version = new AssetVersion( (String) data.get( "version" ) );
        this.description = (String) data.get( "desc" );
        // The record must hold a Boolean under "inTrash", because the value is cast and unboxed
        // here.
        this.deleted = ( (Boolean) data.get( "inTrash" ) );
    }

    /**
     * Returns the string stored under key, or defaultValue when the map has no value for it.
     */
    private static final String lookup( final Map<?,?> data, final String key,  final String defaultValue )
    {
        String v = (String) data.get( key );
        
        if( v == null )
        {
            v = defaultValue;
        }
        
        return v;
    }
    
    @Override
    public AssetCollection<?> collection()
    {
        return (AssetCollection<?>) super.collection();
    }
    
    public Environment environment()
    {
        return collection().environment();
    }
    
    public abstract String url();
    
    /**
     * Builds the REST target for post. With environment URL E, type "connectors" and id "42" the
     * result is E/asset/connectors/42.
     */
    protected String url( final String type )
    {
        return environment().url() + "/asset/" + type + "/" + id();
    }
    
    public String id()
    {
        return this.id;
    }
    
    public String name()
    {
        return this.name;
    }
    
    public String title()
    {
        return this.title;
    }
    
    public AssetVersion version()
    {
        return this.version;
    }
    
    public String description()
    {
        return this.description;
    }
    
    public boolean deleted()
    {
        return this.deleted;
    }
    
    // webPortalUrl
    
    public abstract String webPortalUrl();
    
    /**
     * Forms a fragment route on the web portal: portal base + "/#" + type + "/" + id.
     */
    protected String webPortalUrl( final String type )
    {
        return environment().service().getWebPortalUrl() + "/#" + type + "/" + this.id;
    }
    
    // delete
    
    public final T delete()
    {
        return delete( true );
    }
    
    /**
     * A request is sent only when the asset is not already in the trash. If refresh is false, or
     * nothing was sent, this same instance is returned and its deleted() still shows the state
     * from before the call. If refresh is true, the re-fetched instance is returned.
     */
    @SuppressWarnings("unchecked")
    public final T delete( final boolean refresh )
    {
        if( ! deleted() )
        {
            // Sends the body {"inTrash":true} as a PATCH.
            patch( MapFactory.singleton( "inTrash", true ) );

            if( refresh )
            {
                return refresh();
            }
        }
        
        return (T) this;
    }
    
    // undelete
    
    public final T undelete()
    {
        return undelete( true );
    }
    
    /**
     * Mirrors delete: the request is sent only for an asset that is in the trash, and
     * {"inTrash":false} restores it.
     */
    @SuppressWarnings("unchecked")
    public final T undelete( final boolean refresh )
    {
        if( deleted() )
        {
            patch( MapFactory.singleton( "inTrash", false ) );

            if( refresh )
            {
                return refresh();
            }
        }
        
        return (T) this;
    }
    
    // common op state/services
    
    public static interface VersionOp
    
        extends ExecutableElement
        
    {
        /**
         * Element type used to create op instances through TYPE.instantiate(), as newVersion() and
         * changeVersion() do.
         */
        ElementType TYPE = new ElementType( VersionOp.class );
        
        // Asset
        
        @Type( base = Asset.class )
        TransientProperty PROP_ASSET = new TransientProperty( TYPE, "Asset" );
        
        /**
         * Transient property: the asset reference is held in memory and is not part of any
         * persisted model.
         */
        Transient<Asset<?>> getAsset();
        void setAsset( Asset<?> value );
        
        // Target Version
        
        @Type( base = AssetVersion.class )
        @Label( standard = "version" )
        @Required
        @Services
        (
            {
                // These services check the entered version and convert the text typed into the
                // field into an AssetVersion.
                @Service( impl = AssetVersionOpServices.VersionValidationService.class ), 
                @Service( impl = AssetVersionOpServices.StringToVersionConversionService.class )
            }
        )
        ValueProperty PROP_VERSION = new ValueProperty( TYPE, "Version" );
        
        Value<AssetVersion> getVersion();
        void setVersion( AssetVersion value );
        /**
         * Text is converted by the StringToVersionConversionService named above.
         */
        void setVersion( String value );
        
        // Comment
        
        @Label( standard = "comment" )
        @LongString
        @Length( max = 500 )
        ValueProperty PROP_COMMENT = new ValueProperty( TYPE, "Comment" );
        
        Value<String> getComment();
        void setComment( String value );
    }
    
    // newVersion
    
    public static interface NewVersionOp
    
        extends VersionOp
        
    {
        ElementType TYPE = new ElementType( NewVersionOp.class );
        
        // Op Execution
    
        @DelegateImplementation( AssetNewVersionOpMethods.class )
        Status execute( ProgressMonitor monitor );
    }
    
    /**
     * Prefills the next minor version and drops any patch part. For example, 1.3.b1 is proposed as
     * 1.4.
     */
    public NewVersionOp newVersion()
    {
        final NewVersionOp op = NewVersionOp.TYPE.instantiate();
        op.setAsset( this );
        op.setVersion( new AssetVersion( this.version.major(), this.version.minor() + 1 ) );
        return op;
    }
    
    /**
     * Sends a plain POST with no headers, unlike the PATCH used for other changes. After the
     * collection is re-fetched, the asset of this name with the requested version is returned.
     * The new version has a new id, so the match is by name and version. IllegalStateException is
     * thrown when none is found.
     */
    public T newVersion( final AssetVersion version, final String comment )
    {
        if( version == null )
        {
            throw new IllegalArgumentException();
        }
        
        final MapFactory<String,Object> properties = MapFactory.start();
        properties.add( "version", version.toString() );
        
        if( comment != null )
        {
            // The comment goes into actionComment and also into desc. Without a comment the body
            // is just {"version":"..."}.
            properties.add( "actionComment", comment );
            
            // The comment also serves as the description of the new version.
            
            properties.add( "desc", comment );
        }
        
        post( null, properties.result() );
        
        // The collection must be fetched again because this instance is immutable and cannot show
        // the new version.
        collection().fetch();
        
        for( final Asset<?> asset: collection().content() )
        {
            if( asset.name().equals( this.name ) && asset.version().equals( version ) ) 
            {
                return (T) asset;
            }
        }
        
        throw new IllegalStateException();
    }
    
    // changeVersion
    
    public static interface ChangeVersionOp
    
        extends VersionOp
        
    {
        ElementType TYPE = new ElementType( ChangeVersionOp.class );
        
        // Op Execution
    
        @DelegateImplementation( AssetChangeVersionOpMethods.class )
        Status execute( ProgressMonitor monitor );
    }
    
    public ChangeVersionOp changeVersion()
    {
        final ChangeVersionOp op = ChangeVersionOp.TYPE.instantiate();
        op.setAsset( this );
        return op;
    }
    
    /**
     * Sends a PATCH with the new version and an optional actionComment. Because the id stays the
     * same, the re-fetched asset is found by id. IllegalStateException is thrown if it is no
     * longer listed.
     */
    public T changeVersion( final AssetVersion version, final String comment )
    {
        if( version == null )
        {
            throw new IllegalArgumentException();
        }
        
        final MapFactory<String,Object> properties = MapFactory.start();
        properties.add( "version", version.toString() );
        
        if( comment != null )
        {
            properties.add( "actionComment", comment );
        }
        
        // Make request.
        
        patch( properties.result() );
        
        // Retrieve the new version.
        
        collection().fetch();
        
        for( final Asset<?> asset: collection().content() )
        {
            if( asset.id().equals( this.id ) ) 
            {
                return (T) asset;
            }
        }
        
        throw new IllegalStateException();
    }
    
    // Low level interactions.
    
    private final T patch( final Map<String,Object> body )
    {
        // The request still travels as POST. The x-http-method-override header tells the server to
        // treat it as PATCH.
        return post( MapFactory.singleton( "x-http-method-override", "PATCH" ), body );
    }
    
    /**
     * Gets the REST client from the service and posts the JSON body to url(). The return value is
     * always null, and no caller uses it.
     */
    private final T post( final Map<String,String> headers, final Map<String,Object> body )
    {
        final MobileCloudServiceClient client = environment().service().getRestClient();
        final String bodyText = toJson( body );
        client.doPost( url(), headers, bodyText );
        
        /*
         * The response is not used.
         */
        
        return null;
    }
    
    /**
     * Writes each map entry as a field of one JSON object. For example, the delete body becomes
     * {"inTrash":true}. An IOException is rethrown as an unchecked RuntimeException.
     */
    private final String toJson( final Map<String,Object> data )
    {
        try( final StringWriter sw = new StringWriter() )
        {
            final JsonGenerator jsonGenerator = new JsonFactory().createJsonGenerator( sw );
            jsonGenerator.writeStartObject();
            
            for( Map.Entry<String,Object> kv : data.entrySet() ) 
            {
                jsonGenerator.writeObjectField( kv.getKey(), kv.getValue() );
            }
            
            jsonGenerator.writeEndObject();
            
            // The generator buffers its output, so it must be flushed before the writer's buffer
            // is read.
            jsonGenerator.flush();
            
            return sw.getBuffer().toString();
        } 
        catch( final IOException e ) 
        {
            throw new RuntimeException( e );
        }
    }
    
    // Local state management utilities.
    
    private T refresh()
    {
        // Fetches the collection again and returns the member with this id. IllegalStateException
        // is thrown when the asset is gone.
        collection().fetch();
        
        for( final Asset<?> asset : collection().content() )
        {
            if( asset.id().equals( this.id ) )
            {
                return (T) asset;
            }
        }
        
        throw new IllegalStateException();
    }
    
    // equals/hashCode
    
    @Override
    public boolean equals( final Object obj )
    {
        // Title is not compared. hashCode uses the same fields, so the two stay consistent.
        if( obj instanceof Asset<?> )
        {
            final Asset<?> asset = (Asset<?>) obj;
            
            return
                EqualsFactory.start()
                    .add( collection(), asset.collection() )
                    .add( this.id, asset.id )
                    .add( this.name, asset.name )
                    .add( this.version, asset.version )
                    .add( this.description, asset.description )
                    .add( this.deleted, asset.deleted )
                    .result();
        }
        
        return false;
    }

    @Override
    public int hashCode()
    {
        return HashCodeFactory.start().add( collection() ).add( this.id ).add( this.name ).add( this.version ).add( this.description ).add( this.deleted ).result();
    }
    
    // toString
    
    @Override
    public String toString()
    {
        // Produces text like "orders 1.2", or "orders 1.2.b1" when there is a patch.
        return this.name + " " + this.version;
    }
    
}
