/*
 * Stand-in for the Sapphire framework's ExecutableElement: an element that declares an execute
 * method implemented through @DelegateImplementation.
 */
package org.eclipse.sapphire;

public interface ExecutableElement extends Element
{
}
