/*
 * Asks a list of image header parsers, in list order, for an image's orientation or type and
 * returns the first definite answer, or -1 or UNKNOWN when none gives one. The stream methods mark
 * one mark-capable stream and reset it after each parser, so every parser reads from the same
 * start. The reader methods instead pass each parser to a reader object that opens a fresh stream
 * over a rewound file descriptor on each call.
 */
package com.bumptech.glide.load;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

public final class c_2 {

    /**
     * Marker implemented by the orientation reader com.bumptech.glide.load.b_2; b() casts its
     * argument to that class.
     */
    public interface a_2 {
    }

    /**
     * Marker implemented by the type reader com.bumptech.glide.load.a_2; d() casts its argument to
     * that class.
     */
    public interface b_2 {
    }

    /**
     * A null stream gives -1 before any parser runs; parsers returning -1 are passed over, and the
     * first other value wins even if a later parser would disagree.
     */
    public static int a(List<ImageHeaderParser> list, InputStream inputStream, ArrayPool byteArrayPool) throws IOException {
        int orientation = -1;
        if (inputStream == null) {
            return -1;
        }
        if (!inputStream.markSupported()) {
            inputStream = new RecyclableBufferedInputStream(inputStream, byteArrayPool);
        }
        // The reset() in the finally block returns the stream to this mark after each parser,
        // whether it returns or throws.
        inputStream.mark(5242880);
        int size = list.size();
        for (int i = 0; i < size; i++) {
            ImageHeaderParser imageHeaderParser = list.get(i);
            int result;
            try {
                result = imageHeaderParser.getOrientation(inputStream, byteArrayPool);
            } finally {
                inputStream.reset();
            }
            if (result != -1) {
                orientation = result;
                break;
            }
        }
        return orientation;
    }

    /**
     * The reader rewinds the descriptor itself, so no mark is set here; an exception from any
     * parser ends the loop and propagates.
     */
    public static int b(List<ImageHeaderParser> list, a_2 orientationReader) throws IOException {
        int size = list.size();
        for (int i = 0; i < size; i++) {
            int orientation = ((com.bumptech.glide.load.b_2) orientationReader).a(list.get(i));
            if (orientation != -1) {
                return orientation;
            }
        }
        return -1;
    }

    /**
     * Same scheme as a(): a null stream gives UNKNOWN, and the first type other than UNKNOWN is
     * returned.
     */
    public static ImageHeaderParser.ImageType c(List<ImageHeaderParser> list, InputStream inputStream, ArrayPool byteArrayPool) throws IOException {
        if (inputStream == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        if (!inputStream.markSupported()) {
            inputStream = new RecyclableBufferedInputStream(inputStream, byteArrayPool);
        }
        inputStream.mark(5242880);
        int size = list.size();
        for (int i = 0; i < size; i++) {
            ImageHeaderParser imageHeaderParser = list.get(i);
            ImageHeaderParser.ImageType type;
            try {
                type = imageHeaderParser.getType(inputStream);
            } finally {
                inputStream.reset();
            }
            if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                return type;
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }

    public static ImageHeaderParser.ImageType d(List<ImageHeaderParser> list, b_2 typeReader) throws IOException {
        int size = list.size();
        for (int i = 0; i < size; i++) {
            ImageHeaderParser.ImageType type = ((com.bumptech.glide.load.a_2) typeReader).a(list.get(i));
            if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                return type;
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }
}
