/*
 * Stand-in for the Sapphire framework's Element: a model element, made by ElementType.instantiate().
 */
package org.eclipse.sapphire;

import org.eclipse.sapphire.modeling.Status;

public interface Element
{
    /**
     * The first error among this element's properties and their list entries, or an OK status.
     */
    Status validation();
}
