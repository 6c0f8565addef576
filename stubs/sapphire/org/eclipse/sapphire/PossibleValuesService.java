/*
 * Stand-in for the Sapphire framework's PossibleValuesService: the texts a property may be set to.
 */
package org.eclipse.sapphire;

import java.util.Set;

public abstract class PossibleValuesService extends Service
{
    public abstract Set<String> values();
}
