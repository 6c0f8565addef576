/*
 * Stand-in for the Sapphire framework's Listener: receives the events broadcast to it.
 */
package org.eclipse.sapphire;

public abstract class Listener
{
    public abstract void handle( Event event );
}
