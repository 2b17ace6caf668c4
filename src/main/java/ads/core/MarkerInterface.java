/*
 * Empty interface with no members; it only marks the types that implement it.
 */
package ads.core;

public interface MarkerInterface
{
}
