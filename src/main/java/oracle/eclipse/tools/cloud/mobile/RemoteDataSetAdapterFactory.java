/*
 * Eclipse adapter factory that exposes a Mobile Cloud service descriptor as a RemoteDataSet
 * wrapping its environment collection.
 */
package oracle.eclipse.tools.cloud.mobile;

import oracle.eclipse.tools.weblogic.fetch.RemoteData;
import oracle.eclipse.tools.weblogic.fetch.RemoteDataSet;

import org.eclipse.core.runtime.IAdapterFactory;

public class RemoteDataSetAdapterFactory implements IAdapterFactory
{
    @Override
    public Object getAdapter( final Object adaptable, final Class adapterType )
    {
        if( adapterType == RemoteDataSet.class && adaptable instanceof MobileCloudServiceDesc)
        {
             return new RemoteDataSet( new RemoteData<?>[] { ( (MobileCloudServiceDesc) adaptable ).environments() } );
        }

        // Any other adaptable or adapter type yields null, meaning no adapter.
        return null;
    }

    @Override
    public Class[] getAdapterList()
    {
        return new Class[] { RemoteDataSet.class };
    }
}
