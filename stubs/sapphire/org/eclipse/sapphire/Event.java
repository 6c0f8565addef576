/*
 * Stand-in for the Sapphire framework's Event: the base of what a ListenerContext broadcasts.
 */
package org.eclipse.sapphire;

public abstract class Event
{
}
