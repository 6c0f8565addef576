/*
 * Stand-in for the Sapphire framework's ValidationService: a property's own rule, checked by
 * Element.validation().
 */
package org.eclipse.sapphire;

import org.eclipse.sapphire.modeling.Status;

public abstract class ValidationService extends Service
{
    public abstract Status validation();
}
