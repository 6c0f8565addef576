/*
 * Tests the API references of backend b1 in the sample data: listing, adding, deleting and
 * resolving them, then the AddOp's possible values, labels, validation and execution. shopApis
 * reaches the collection through dev and its backends. The server and data are rebuilt before each
 * test, so one test's changes don't carry into the next. Together the tests pin the reference text
 * form title##version##id, and the refusal to replace a referenced version unless the op is told
 * to.
 */
package oracle.eclipse.tools.cloud.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Map;
import java.util.Set;

import oracle.eclipse.tools.cloud.mobile.ApiRefCollection.AddOp;

import org.eclipse.sapphire.PossibleValuesService;
import org.eclipse.sapphire.ValueLabelService;
import org.eclipse.sapphire.modeling.Status;
import org.junit.Test;

public class ApiRefTest extends McsTestSupport
{
    private ApiRefCollection shopApis()
    {
        return dev().backends().find( "b1" ).apis();
    }

    @Test
    public void listAddReplaceDeleteAndResolve()
    {
        final ApiRefCollection refs = shopApis();
        // The first reference of b1 in the sample data resolves to Orders 1.0.
        final ApiRef orders10 = refs.content().get( 0 );

        assertEquals( "1.0", orders10.resolve().version().toString() );

        final ApiRef orders11 = refs.add( "a2" );

        // After adding a2, only a2 is listed.
        assertEquals( "[a2]", refs.content().toString() );
        assertEquals( "1.1", orders11.resolve().version().toString() );

        orders11.delete();
        assertTrue( refs.content().isEmpty() );
        // A reference built from a map with an unknown id resolves to null instead of failing.
        assertNull( new ApiRef( refs, Map.of( "id", "zz" ) ).resolve() );
    }

    @Test
    public void addOpValuesAndLabels()
    {
        final AddOp op = shopApis().add();

        // Only the two Orders versions are offered. The other APIs of dev are left out.
        assertEquals( Set.of( "Orders##1.0##a1", "Orders##1.1##a2" ), op.getApi().service( PossibleValuesService.class ).values() );

        final ValueLabelService labels = op.getApi().insert().getReference().service( ValueLabelService.class );

        assertEquals( "Orders 1.1", labels.label( "Orders##1.1##a2" ) );
        // The text lacks its id, so it doesn't parse and the label is the raw value.
        assertEquals( "Orders##1.1##", labels.label( "Orders##1.1##" ) );
    }

    @Test
    public void addOpValidation()
    {
        final AddOp op = shopApis().add();
        // With no entries, the count rule fails first.
        assertEquals( "API must have at least 1 entries", op.validation().message() );

        final AddOp.ApiEntry entry = op.getApi().insert();
        entry.setReference( "##1.0##a1" );
        // An empty title part fails conversion before the id is looked up.
        assertEquals( "\"##1.0##a1\" is not a valid API reference", op.validation().message() );

        entry.setReference( "Orders##1.0##zz" );
        // The text parses, but id zz isn't in dev, so the validation service fails.
        assertEquals( "Orders##1.0##zz is not an API of Development", op.validation().message() );

        entry.setReference( new AddOp.ApiRefData( "a2", "Orders", "1.1" ) );
        assertTrue( op.validation().ok() );

        op.getApi().insert().setReference( "Orders##1.1##a2" );
        // Two entries with the same reference trip the duplicate check.
        assertEquals( "API reference \"Orders##1.1##a2\" is chosen more than once", op.validation().message() );
    }

    @Test
    public void addOpRefusesToReplaceUnlessAsked()
    {
        final ApiRefCollection refs = shopApis();
        final AddOp op = refs.add();
        op.getApi().insert().setReference( "Orders##1.1##a2" );

        final Status refused = op.execute( null );

        assertFalse( refused.ok() );
        // The op is refused before any change, so a1 stays referenced.
        assertEquals( "The backend already references Orders 1.0", refused.message() );
        assertEquals( "[a1]", refs.content().toString() );

        op.setReplaceReferencedVersions( true );

        // With the flag set, the same op runs and a2 takes the place of a1.
        assertTrue( op.execute( null ).ok() );
        assertEquals( "[a2]", op.getResult().content().toString() );
        assertEquals( "[a2]", refs.content().toString() );
    }
}
