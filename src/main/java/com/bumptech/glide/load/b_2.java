package com.bumptech.glide.load;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;

import java.io.FileInputStream;
import java.io.IOException;

import pools.BytePool;
import streams.SelectableGrid;

public final class b_2 implements c_2.a_2 {
    public final ParcelFileDescriptorRewinder a;
    public final BytePool b;

    public b_2(ParcelFileDescriptorRewinder rewinder, BytePool byteArrayPool) {
        this.a = rewinder;
        this.b = byteArrayPool;
    }

    /**
     * Same shape as the type reader: a new stream per parser, close errors ignored, and this.a.a()
     * called again whether getOrientation returns or throws, so its exception propagates
     * unchanged.
     */
    public int a(ImageHeaderParser parser) throws IOException {
        SelectableGrid is = null;
        int c;
        try {
            is = new SelectableGrid(new FileInputStream(this.a.a().getFileDescriptor()), this.b);
            c = parser.getOrientation(is, this.b);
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
        return c;
    }
}
