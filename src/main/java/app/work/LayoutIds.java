/*
 * Holds one fixed layout identifier as a compile-time integer constant.
 */
package app.work;

public final class LayoutIds {
    public static final int LAYOUT_ID = 2131034122;

}
