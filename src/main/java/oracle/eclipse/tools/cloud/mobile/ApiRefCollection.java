/*
 * Holds the API references attached to one backend and offers two ways to add more: a Sapphire
 * AddOp element and a direct add(id) call. Reading the list first makes sure the environment's
 * ApiCollection is available, because ApiRef.resolve and add(id) look APIs up there. Changes made
 * through add(id) or ApiRef.delete issue a REST call and then fetch this list again, so content
 * follows the server.
 */
package oracle.eclipse.tools.cloud.mobile;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import oracle.eclipse.tools.cloud.common.ApacheHttpClient;
import oracle.eclipse.tools.cloud.mobile.internal.ApiRefCollectionAddOpMethods;
import oracle.eclipse.tools.cloud.mobile.internal.ApiRefCollectionAddOpServices;
import oracle.eclipse.tools.cloud.mobile.internal.MobileCloudServiceClient;

import org.codehaus.jackson.map.ObjectMapper;
import org.eclipse.sapphire.Element;
import org.eclipse.sapphire.ElementList;
import org.eclipse.sapphire.ElementType;
import org.eclipse.sapphire.ExecutableElement;
import org.eclipse.sapphire.Length;
import org.eclipse.sapphire.ListProperty;
import org.eclipse.sapphire.Transient;
import org.eclipse.sapphire.TransientProperty;
import org.eclipse.sapphire.Type;
import org.eclipse.sapphire.Unique;
import org.eclipse.sapphire.Value;
import org.eclipse.sapphire.ValueProperty;
import org.eclipse.sapphire.modeling.ProgressMonitor;
import org.eclipse.sapphire.modeling.Status;
import org.eclipse.sapphire.modeling.annotations.DefaultValue;
import org.eclipse.sapphire.modeling.annotations.DelegateImplementation;
import org.eclipse.sapphire.modeling.annotations.Label;
import org.eclipse.sapphire.modeling.annotations.Required;
import org.eclipse.sapphire.modeling.annotations.Service;
import org.eclipse.sapphire.modeling.annotations.Services;
import org.eclipse.sapphire.util.ListFactory;

public final class ApiRefCollection extends RemoteList<ApiRef> {

    /**
     * The backend whose URL is the root of every request made here; it is fixed for the
     * collection's lifetime.
     */
    private final Backend backend;

    public ApiRefCollection( final Backend backend ) {
        super( "APIs" );
        this.backend = backend;
    }

    public Backend backend() {
        return this.backend;
    }

    public Environment environment() {
        return backend().environment();
    }

    @Override
    protected List<ApiRef> read()
        throws Exception {

        final ApiCollection apiCollection = environment().apis();

        // The environment's API list is fetched first when not yet available, so references read
        // below can be resolved against it.
        if( ! apiCollection.available() ) {
            apiCollection.fetch();
        }

        final MobileCloudServiceClient client = environment().service().getRestClient();

        final ApacheHttpClient.ResponseData rd = client.doGet( this.backend.url() + "/apis" );

        final String jsonText = rd.bodyText;

        // A missing body yields an empty list of references.
        if( jsonText == null ) {
            return Collections.emptyList();
        }

        final ObjectMapper jsonMapper = new ObjectMapper();
        final Map<?,?> jsonData = jsonMapper.readValue( jsonText, Map.class );

        final List<?> items = (List<?>) jsonData.get( "items" );

        final ListFactory<ApiRef> apis = ListFactory.start();

        // Each item becomes an ApiRef that keeps only its id, in the order of the server's items
        // array.
        for( Object entry : items ) {
            apis.add( new ApiRef( this, (Map<?,?>) entry ) );
        }

        return apis.result();
    }

    /**
     * Sapphire element for adding references. The caller gets one from add(), picks one or more
     * Api entries, optionally sets ReplaceReferencedVersions, and calls execute, whose body lives
     * in ApiRefCollectionAddOpMethods; Result is a transient slot typed as a list of ApiRef.
     */
    public interface AddOp extends ExecutableElement {

        ElementType TYPE = new ElementType( AddOp.class );

        // *** Collection ***

        @Type( base = ApiRefCollection.class )
        TransientProperty PROP_COLLECTION = new TransientProperty( TYPE, "Collection" );

        /**
         * Set by add() before the element is handed out, so execute knows which backend's
         * collection to change.
         */
        Transient<ApiRefCollection> getCollection();
        void setCollection( ApiRefCollection value );

        // *** Api ***

        @Type( base = ApiEntry.class )
        @Label( standard = "API" )
        @Length( min = 1 )
        @Service( impl = ApiRefCollectionAddOpServices.ApiRefPossibleValuesService.class )
        ListProperty PROP_API = new ListProperty( TYPE, "Api" );

        /**
         * At least one entry is required; the possible-values service supplies the choices.
         */
        ElementList<ApiEntry> getApi();

        public static interface ApiEntry extends Element {

            ElementType TYPE = new ElementType( ApiEntry.class );

            // *** Reference ***

            @Type( base = ApiRefData.class )
            @Label( standard = "API reference" )
            @Required
            @Unique
            @Services
            (
                {
                    // Values are held as ApiRefData and converted from their string form by the
                    // conversion service; @Unique rejects choosing the same reference twice.
                    @Service( impl = ApiRefCollectionAddOpServices.ApiRefValidationService.class ),
                    @Service( impl = ApiRefCollectionAddOpServices.ApiRefValueLabelService.class, context = Service.Context.METAMODEL ),
                    @Service( impl = ApiRefCollectionAddOpServices.StringToApiRefDataConversionService.class )
                }
            )
            ValueProperty PROP_REFERENCE = new ValueProperty( TYPE, "Reference" );

            Value<ApiRefData> getReference();
            void setReference( String value );
            void setReference( ApiRefData value );

        }

        /**
         * Immutable triple naming one API version; all three parts are required, and its string
         * form is title##version##id.
         */
        public static final class ApiRefData {

            public final String id;
            public final String title;
            public final String version;

            public ApiRefData( final String id, final String title, final String version ) {
                if( id == null ) {
                    throw new IllegalArgumentException();
                }

                if( title == null ) {
                    throw new IllegalArgumentException();
                }

                if( version == null ) {
                    throw new IllegalArgumentException();
                }

                this.id = id;
                this.title = title;
                this.version = version;
            }

            /**
             * Parses the toString form back, so "Orders##1.0##a1" gives title Orders, version 1.0
             * and id a1.
             */
            public ApiRefData( final String data ) {
                if( data == null ) {
                    throw new IllegalArgumentException();
                }

                // String.split drops trailing empty segments, so "Orders##1.0##" yields two
                // segments and is rejected here; any part that itself contains ## yields more than
                // three segments and is rejected too.
                final String[] segments = data.split( "##" );

                if( segments.length != 3 ) {
                    throw new IllegalArgumentException();
                }

                this.id = segments[ 2 ];
                this.title = segments[ 0 ];
                this.version = segments[ 1 ];

                // Leading or middle empty parts survive split, e.g. "##1.0##a1" leaves title
                // empty, so these length checks are still needed.
                if( this.id.length() == 0 ) {
                    throw new IllegalArgumentException();
                }

                if( this.title.length() == 0 ) {
                    throw new IllegalArgumentException();
                }

                if( this.version.length() == 0 ) {
                    throw new IllegalArgumentException();
                }
            }

            @Override
            public String toString() {
                // The order is title, version, id, matching the segment positions the parsing
                // constructor reads.
                final StringBuilder buf = new StringBuilder();
                buf.append( this.title );
                buf.append( "##" );
                buf.append( this.version );
                buf.append( "##" );
                buf.append( this.id );
                return buf.toString();
            }

        }

        // *** Replace Referenced Versions ***

        @Type( base = Boolean.class )
        @Label( standard = "replace referenced versions" )
        @DefaultValue( text = "false" )
        ValueProperty PROP_REPLACE_REFERENCED_VERSIONS = new ValueProperty( TYPE, "ReplaceReferencedVersions" );

        Value<Boolean> getReplaceReferencedVersions();
        void setReplaceReferencedVersions( String value );
        void setReplaceReferencedVersions( Boolean value );

        // *** Result ***

        @Type( base = List.class )
        TransientProperty PROP_RESULT = new TransientProperty( TYPE, "Result" );

        Transient<List<ApiRef>> getResult();
        void setResult( List<ApiRef> result );

        // *** Operation Implementation ***

        @DelegateImplementation( ApiRefCollectionAddOpMethods.class )
        Status execute( ProgressMonitor progress );

    }

    /**
     * Returns a fresh AddOp already bound to this collection; nothing is sent until execute runs.
     */
    public AddOp add() {
        final AddOp op = AddOp.TYPE.instantiate();
        op.setCollection( this );
        return op;
    }

    /**
     * Adds the specified API to the backend. If an API with the same name, but
     * a different id is already added to the backend, that reference is deleted
     * first.
     *
     * @param id the API id
     * @return an {@link ApiRef} instance for the API
     */

    public ApiRef add( final String id ) {
        if( id == null ) {
            throw new IllegalArgumentException();
        }

        final ApiCollection apis = environment().apis();
        // The target Api's name drives the replacement check in the loop below.
        final Api api = apis.find( id );
        final String name = api.name();

        // The scan stops at the first reference that either already points to id, which is
        // returned with nothing sent, or points to another API of the same name, which is deleted.
        // For example, adding version B of an API named Orders while version A is referenced
        // removes A's reference first.
        for( ApiRef ref : content() ) {
            final String refId = ref.id();

            if( refId.equals( id ) ) {
                return ref;
            }

            // References whose id is not in the environment list resolve to null and are never
            // replaced.
            final Api referenced = apis.find( refId );

            if( referenced != null && referenced.name().equals( name ) ) {
                // ref.delete() also refetches this collection; the break ends the scan, so at most
                // one reference is removed.
                ref.delete();
                break;
            }
        }

        final MobileCloudServiceClient client = environment().service().getRestClient();
        final String url = this.backend.url() + "/apis/" + id;

        // A PUT to the backend's apis/id URL attaches the API; the list is then refetched so the
        // new reference can be looked up.
        client.doPut( url );

        fetch();

        for( ApiRef ref : content() ) {
            if( ref.id().equals( id ) ) {
                return ref;
            }
        }

        // Reached only when the refetched list does not show the id after the PUT.
        throw new IllegalStateException( "Error adding api at url: " + url );
    }

}
