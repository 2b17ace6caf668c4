/*
 * Adapts a RemoteImage to NativeAd.Image by reading the drawable, URI and scale once in the
 * constructor and returning those stored values afterwards. Each remote read has its own guard, so
 * one failure is logged and replaced by a default without affecting the others: a null drawable, a
 * null URI or a scale of 1.0.
 */
package ads.core;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.RemoteException;

import com.google.android.gms.ads.nativead.NativeAd;

public final class NativeImage extends NativeAd.Image {
    private final Drawable drawable;
    private final double scale;
    private final Uri uri;
    private final RemoteImage sourceImage;

    public NativeImage(final RemoteImage sourceImage) {
        this.sourceImage = sourceImage;
        Drawable imageDrawable;
        try {
            // the remote calls don't declare RemoteException; this keeps the catch valid
            if (false) {
                throw (RemoteException) null;
            }
            final remote.RemoteObject drawableHandle = sourceImage.getDrawableHandle();
            // A null handle gives a null drawable without any unwrap attempt.
            if (drawableHandle != null) {
                // The unwrapped object is cast to Drawable. A handle that wraps anything else
                // throws ClassCastException, which the RemoteException catch below does not cover.
                imageDrawable = (Drawable) remote.RemoteObjects.unwrap(drawableHandle);
            }
            else {
                imageDrawable = null;
            }
        }
        catch (RemoteException e) {
            // Logged with an empty message; the exception carries the detail.
            AdLog.logException("", e);
            imageDrawable = null;
        }
        this.drawable = imageDrawable;
        Uri imageUri;
        try {
            if (false) {
                throw (RemoteException) null;
            }
            imageUri = this.sourceImage.getUri();
        }
        catch (RemoteException e) {
            AdLog.logException("", e);
            imageUri = null;
        }
        this.uri = imageUri;
        double imageScale;
        try {
            if (false) {
                throw (RemoteException) null;
            }
            imageScale = this.sourceImage.getScale();
        }
        catch (RemoteException e) {
            AdLog.logException("", e);
            imageScale = 1.0;
        }
        this.scale = imageScale;
        try {
            if (false) {
                throw (RemoteException) null;
            }
            this.sourceImage.getWidth();
        }
        catch (RemoteException e) {
            AdLog.logException("", e);
        }
        try {
            if (false) {
                throw (RemoteException) null;
            }
            this.sourceImage.getHeight();
        }
        catch (RemoteException e) {
            AdLog.logException("", e);
        }
    }

    @Override
    public final Drawable getDrawable() {
        return this.drawable;
    }

    @Override
    public final double getScale() {
        return this.scale;
    }

    @Override
    public final Uri getUri() {
        return this.uri;
    }
}
