/*
 * Immutable version value made of major.minor plus an optional patch token. It is parsed from and
 * printed as dotted text, and equality covers all three parts.
 */
package oracle.eclipse.tools.cloud.mobile;

import org.eclipse.sapphire.util.EqualsFactory;
import org.eclipse.sapphire.util.HashCodeFactory;

public final class AssetVersion 
{
    private final int major;
    private final int minor;
    private final String patch;
    
    public AssetVersion( final int major, final int minor )
    {
        this( major, minor, null );
    }

    public AssetVersion( final int major, final int minor, final String patch )
    {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
    }
    
    /**
     * Dots are counted on their own because split drops trailing empty tokens. "1.2." splits to
     * two tokens but has two dots, so it is rejected. Examples: "2.10.b1" gives 2, 10 and "b1".
     * "-1.2" is rejected by the sign check. "1..2" fails in parseInt with NumberFormatException,
     * which is also an IllegalArgumentException.
     */
    public AssetVersion( final String formatted )
    {
        if( formatted == null )
        {
            throw new IllegalArgumentException();
        }
        
        int dots = 0;
        final int n = formatted.length();
        
        for( int i = 0; i < n; i++ )
        {
            if( formatted.charAt( i ) == '.' )
            {
                dots++;
            }
        }
        
        final String[] tokens = formatted.split( "\\." );
        
        if( dots == 1 && tokens.length == 2 )
        {
            this.patch = null;
        }
        else if( dots == 2 && tokens.length == 3 )
        {
            this.patch = tokens[ 2 ];
        }
        else
        {
            throw new IllegalArgumentException();
        }
        
        this.major = Integer.parseInt( tokens[ 0 ] );
        
        if( this.major < 0 )
        {
            throw new IllegalArgumentException();
        }
        
        this.minor = Integer.parseInt( tokens[ 1 ] );
        
        if( this.minor < 0 )
        {
            throw new IllegalArgumentException();
        }
        
        if( this.patch != null )
        {
            final int n2 = this.patch.length();
            
            for( int i = 0; i < n2; i++ )
            {
                // The patch may hold only letters or digits, as judged by
                // Character.isLetterOrDigit, which also accepts non-ASCII letters.
                if( ! Character.isLetterOrDigit( this.patch.charAt( i ) ) )
                {
                    throw new IllegalArgumentException();
                }
            }
        }
    }
    
    public int major()
    {
        return this.major;
    }

    public int minor()
    {
        return this.minor;
    }
    
    public String patch()
    {
        return this.patch;
    }
    
    @Override
    public boolean equals( final Object o )
    {
        if( o instanceof AssetVersion )
        {
            final AssetVersion other = (AssetVersion) o;
            
            return EqualsFactory.start().add( this.major, other.major ).add( this.minor, other.minor ).add( this.patch, other.patch ).result();
        }
        
        return false;
    }
    
    @Override
    public int hashCode()
    {
        return HashCodeFactory.start().add( this.major ).add( this.minor ).add( this.patch ).result();
    }

    /**
     * The output uses the same form the string constructor accepts, so a valid value can be parsed
     * back from its own text.
     */
    @Override
    public String toString()
    {
        final StringBuilder buf = new StringBuilder();
        buf.append( this.major );
        buf.append( '.' );
        buf.append( this.minor );
        
        if( this.patch != null )
        {
            buf.append( '.' );
            buf.append( this.patch );
        }
        
        return buf.toString();
    }
    
}
