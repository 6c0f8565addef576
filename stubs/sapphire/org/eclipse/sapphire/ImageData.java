/*
 * Stand-in for the Sapphire framework's ImageData: the bytes of an image read from a class's
 * resources. readFromClassLoader gives a result whose required() throws when the image is missing.
 */
package org.eclipse.sapphire;

import java.io.IOException;
import java.io.InputStream;

public final class ImageData
{
    private final byte[] bytes;

    private ImageData( final byte[] bytes )
    {
        this.bytes = bytes;
    }

    public static Result readFromClassLoader( final Class<?> cl, final String path )
    {
        try( InputStream in = cl.getResourceAsStream( path ) )
        {
            return new Result( path, in == null ? null : new ImageData( in.readAllBytes() ) );
        }
        catch( IOException e )
        {
            return new Result( path, null );
        }
    }

    public static final class Result
    {
        private final String path;
        private final ImageData image;

        private Result( final String path, final ImageData image )
        {
            this.path = path;
            this.image = image;
        }

        public ImageData required()
        {
            if( this.image == null )
            {
                throw new IllegalStateException( "Image not found: " + this.path );
            }

            return this.image;
        }
    }
}
