/*
 * Forwards view events to its AdViewController: resize and show go to the primary handler, and
 * dismiss goes to the secondary one. The four resize values are not passed on, since handleResize
 * takes none.
 */
package ads.core;

final class ViewListener implements AdViewListener {
    final AdViewController owner;

    ViewListener(final AdViewController owner) {
        this.owner = owner;
    }

    @Override
    public final void onResize(final int n, final int n2, final int n3, final int n4) {
        AdViewController.getPrimaryHandler(this.owner).handleResize();
    }

    @Override
    public final void onShow() {
        AdViewController.getPrimaryHandler(this.owner).handle();
    }

    @Override
    public final void onDismiss() {
        AdViewController.getSecondaryHandler(this.owner).handle();
    }
}
