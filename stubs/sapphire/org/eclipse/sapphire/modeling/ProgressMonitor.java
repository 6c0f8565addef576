/*
 * Stand-in for the Sapphire framework's ProgressMonitor: what a long task reports its progress to.
 */
package org.eclipse.sapphire.modeling;

public abstract class ProgressMonitor
{
    public abstract void beginTask( String name, int totalWork );

    public abstract void done();
}
