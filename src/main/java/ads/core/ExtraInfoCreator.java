/*
 * Parcelable.Creator that rebuilds a zzcbi from a SafeParcel-encoded Parcel. createFromParcel
 * reads the object header to learn where the object ends, then walks the tagged fields up to that
 * position, decoding each known field id into a local and skipping the rest. It then passes all
 * eleven locals to the zzcbi constructor. Fields may arrive in any order, and absent ones keep
 * their null or false default.
 */
package ads.core;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.internal.ads.zzcbi;
import com.google.android.gms.internal.ads.zzchb;
import com.google.android.gms.internal.ads.zzfgv;

import java.util.ArrayList;

public final class ExtraInfoCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        // end is the parcel position just past this object, so the loop reads only this object's
        // fields even when more data follows it.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        Bundle bundle = null;
        zzchb infoParcel = null;
        ApplicationInfo appInfo = null;
        String adUnitId = null;
        ArrayList<String> templateIds = null;
        PackageInfo packageInfo = null;
        String versionName = null;
        String env = null;
        zzfgv token = null;
        String clientToken = null;
        boolean isLiteAd = false;

        while (parcel.dataPosition() < end) {
            // The header holds the field id and the size of its payload, and each reader below
            // consumes exactly that field's payload.
            int header = SafeParcelReader.readHeader(parcel);
            // If an id appears twice, the later value overwrites the earlier one. For example, a
            // parcel holding only ids 4 and 12 yields a zzcbi with adUnitId and isLiteAd set and
            // every other argument null.
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    bundle = SafeParcelReader.createBundle(parcel, header);
                    break;
                case 2:
                    infoParcel = SafeParcelReader.createParcelable(parcel, header, zzchb.CREATOR);
                    break;
                case 3:
                    appInfo = SafeParcelReader.createParcelable(parcel, header, ApplicationInfo.CREATOR);
                    break;
                case 4:
                    adUnitId = SafeParcelReader.createString(parcel, header);
                    break;
                case 5:
                    templateIds = SafeParcelReader.createStringList(parcel, header);
                    break;
                case 6:
                    packageInfo = SafeParcelReader.createParcelable(parcel, header, PackageInfo.CREATOR);
                    break;
                case 7:
                    versionName = SafeParcelReader.createString(parcel, header);
                    break;
                // No case handles id 8, so a field with that id goes to the default skip.
                case 9:
                    env = SafeParcelReader.createString(parcel, header);
                    break;
                case 10:
                    token = SafeParcelReader.createParcelable(parcel, header, zzfgv.CREATOR);
                    break;
                case 11:
                    clientToken = SafeParcelReader.createString(parcel, header);
                    break;
                case 12:
                    isLiteAd = SafeParcelReader.readBoolean(parcel, header);
                    break;
                default:
                    // Unknown ids are skipped by their encoded size, so reading stays aligned for
                    // the fields that follow them.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }

        // Fails the read unless the cursor landed exactly on end, which rejects a truncated or
        // inconsistent encoding.
        SafeParcelReader.ensureAtEnd(parcel, end);
        // The locals are passed in ascending field-id order, and that order must stay aligned with
        // the zzcbi constructor's parameters.
        return new zzcbi(bundle, infoParcel, appInfo, adUnitId, templateIds, packageInfo, versionName, env, token, clientToken, isLiteAd);
    }

    @Override
    public final Object[] newArray(int size) {
        // Returns a zzcbi[] of the requested size filled with nulls, as the Parcelable.Creator
        // contract requires.
        return new zzcbi[size];
    }
}
