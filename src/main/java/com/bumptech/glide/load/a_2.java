package com.bumptech.glide.load;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;

import java.io.FileInputStream;
import java.io.IOException;

import pools.BytePool;
import streams.SelectableGrid;

public final class a_2 implements c_2.b_2 {
    public final ParcelFileDescriptorRewinder a;
    public final BytePool b;

    public a_2(ParcelFileDescriptorRewinder rewinder, BytePool byteArrayPool) {
        this.a = rewinder;
        this.b = byteArrayPool;
    }

    /**
     * Each call builds a new stream over the rewinder's descriptor. Close failures are ignored,
     * and this.a.a() runs again on both the success and the failure path, so a parser exception is
     * rethrown unchanged.
     */
    public ImageHeaderParser.ImageType a(ImageHeaderParser parser) throws IOException {
        SelectableGrid is = null;
        ImageHeaderParser.ImageType type;
        try {
            is = new SelectableGrid(new FileInputStream(this.a.a().getFileDescriptor()), this.b);
            type = parser.getType(is);
        } catch (Throwable th) {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException unused) {
                }
            }
            this.a.a();
            throw th;
        }
        try {
            is.close();
        } catch (IOException unused) {
        }
        this.a.a();
        return type;
    }
}
