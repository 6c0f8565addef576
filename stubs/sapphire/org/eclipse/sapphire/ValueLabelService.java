/*
 * Stand-in for the Sapphire framework's ValueLabelService: how a value's text is shown.
 */
package org.eclipse.sapphire;

public abstract class ValueLabelService extends Service
{
    public abstract String label( String value );
}
