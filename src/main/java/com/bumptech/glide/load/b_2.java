package com.bumptech.glide.load;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;

import java.io.FileInputStream;
import java.io.IOException;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

public final class b_2 implements c_2.a_2 {
    public final ParcelFileDescriptorRewinder a;
    public final ArrayPool b;

    public b_2(ParcelFileDescriptorRewinder rewinder, ArrayPool byteArrayPool) {
        this.a = rewinder;
        this.b = byteArrayPool;
    }

    /**
     * Same shape as the type reader: a new stream per parser, close errors ignored, and this.a.rewindAndGet()
     * called again whether getOrientation returns or throws, so its exception propagates
     * unchanged.
     */
    public int a(ImageHeaderParser parser) throws IOException {
        RecyclableBufferedInputStream is = null;
        int c;
        try {
            is = new RecyclableBufferedInputStream(new FileInputStream(this.a.rewindAndGet().getFileDescriptor()), this.b);
            c = parser.getOrientation(is, this.b);
        } catch (Throwable th) {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException unused) {
                }
            }
            this.a.rewindAndGet();
            throw th;
        }
        try {
            is.close();
        } catch (IOException unused) {
        }
        this.a.rewindAndGet();
        return c;
    }
}
