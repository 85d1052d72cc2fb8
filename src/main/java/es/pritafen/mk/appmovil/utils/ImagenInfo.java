/*
 * Pairs an image id with its Uri, and makes the pair Parcelable and comparable by value for use in
 * sets and maps. A negative id marks an image that has no real id yet; setId can assign one later.
 */
package es.pritafen.mk.appmovil.utils;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class ImagenInfo implements Parcelable {

    private long id;
    private Uri uri;


    public ImagenInfo(long id, Uri uri) {
        this.uri = uri;
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public Uri getUri() {
        return uri;
    }

    /**
     * Only ids below zero count as new, so an id of 0 counts as existing.
     */
    public boolean esNuevo() {
        return id < 0;
    }


    public void setId(long id) {
        this.id = id;
    }


    public static final Creator<ImagenInfo> CREATOR = new Creator<ImagenInfo>() {

        @Override
        public ImagenInfo createFromParcel(Parcel source) {
            return new ImagenInfo(source);
        }

        @Override
        public ImagenInfo[] newArray(int size) {
            return new ImagenInfo[size];
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The id must be written before the uri, because the Parcel constructor reads them back in
        // that same order.
        dest.writeLong(id);
        dest.writeParcelable(uri, flags);
    }

    private ImagenInfo(Parcel source) {
        id = source.readLong();
        uri = source.readParcelable(Uri.class.getClassLoader());
    }

    @Override
    public boolean equals(Object o){
        if (this == o) return true;
        if (!(o instanceof ImagenInfo)) return false;

        ImagenInfo o1 = (ImagenInfo) o;
        return id == o1.id && uri.equals(o1.uri);
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits the same way Long.hashCode does, so id 5 gives 5. It
        // then combines that with the uri hash as 31*5 + uri.hashCode().
        int result = (int) (id ^ (id >>> 32));
        return 31 * result + uri.hashCode();
    }
}
