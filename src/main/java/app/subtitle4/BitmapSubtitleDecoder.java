package app.subtitle4;

import android.graphics.Bitmap;

import f1.b_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import k2.c_2;
import k2.e_2;

import w2.g_2;
import w2.o_2;

/**
 * Each call starts from a reset DecoderState, so no section state carries over from one chunk to
 * the next.
 */
public final class BitmapSubtitleDecoder extends c_2 {

    public final g_2 buffer = new g_2(0, null);
    public final DecoderState decoderState = new DecoderState();

    @Override
    public final e_2 k(byte[] fullData, int size, boolean lastChunk) {
        ArrayList<k2.b_2> underlyingSubtitles = new ArrayList<>();
        buffer.r(fullData, size);
        decoderState.reset();

        // Sections are read while buffer.b - buffer.a is at least 3. The cue list may end up
        // empty.
        while (buffer.b - buffer.a >= 3) {
            k2.b_2 completedCue = decoderState.decodeSubtitleCues(buffer);
            if (completedCue != null) {
                underlyingSubtitles.add(completedCue);
            }
        }

        // The list is wrapped as unmodifiable, so callers cannot alter the decoded cues.
        return new b_2(Collections.unmodifiableList(underlyingSubtitles), 3);
    }

    /**
     * Page size, bitmap size, offsets, palette and bitmap bytes build up across sections until a
     * 0x80 section turns them into a cue.
     */
    public static final class DecoderState {

        public final g_2 buffer;
        public final int[] palette;
        public int pageWidth;
        public int pageHeight;
        public int bitmapWidth;
        public int bitmapHeight;
        public int xOffset;
        public int yOffset;
        public boolean paletteUpdated;

        public DecoderState() {
            buffer = new g_2(0, null);
            // There are 256 entries, indexed by the entry IDs of section 20 and by the colour
            // codes in the pixel data.
            palette = new int[256];
        }

        /**
         * The palette array keeps its values, but paletteUpdated = false means a new section 20
         * must arrive before the next cue.
         */
        public final void reset() {
            pageWidth = 0;
            pageHeight = bitmapWidth = bitmapHeight = 0;
            xOffset = yOffset = 0;
            buffer.q(0);
            paletteUpdated = false;
        }

        public k2.b_2 decodeSubtitleCues(g_2 buffer) {
            int nextSegmentEnd;
            k2.b_2 cue = null;
            int subSectionType = buffer.k();
            int sectionLength = buffer.p();
            int sectionEndPosition = buffer.a + sectionLength;

            // A section longer than the data left yields no cue.
            if (sectionEndPosition > buffer.b) {
                buffer.t(buffer.b);
                return null;
            }

            switch (subSectionType) {
                case 21:
                    // The 3 skipped units plus the flag read make up the 4 subtracted below.
                    if (sectionLength < 4) {
                        break;
                    }

                    buffer.u(3);
                    boolean sectionHasHeader = (buffer.k() & 0x80) != 0;
                    nextSegmentEnd = sectionLength - 4; // Bytes left in the section.

                    if (sectionHasHeader) {
                        if (nextSegmentEnd < 7) {
                            break;
                        }

                        // totalLength must be at least 4, because 4 is subtracted from it.
                        int totalLength = buffer.m();
                        if (totalLength < 4) {
                            break;
                        }

                        bitmapWidth = buffer.p();
                        bitmapHeight = buffer.p();
                        this.buffer.q(totalLength - 4);
                        nextSegmentEnd -= 7;
                    }

                    int subSectionPos = this.buffer.a;
                    int subSectionLimit = this.buffer.b;
                    if (subSectionPos < subSectionLimit && nextSegmentEnd > 0) {
                        // The copy is capped by both the section remainder and this.buffer's b -
                        // a. For example, remainder 100 with 40 left copies 40.
                        int bytesToRead = Math.min(nextSegmentEnd, subSectionLimit - subSectionPos);
                        buffer.c((byte[]) this.buffer.c, subSectionPos, bytesToRead);
                        this.buffer.t(subSectionPos + bytesToRead);
                    }
                    break;
                case 22:
                    // Shorter sections are ignored, and the page fields keep their previous
                    // values.
                    if (sectionLength < 19) {
                        break;
                    }
                    pageWidth = buffer.p();
                    pageHeight = buffer.p();
                    buffer.u(11);
                    xOffset = buffer.p();
                    yOffset = buffer.p();
                    break;
                case 20:
                    // Length must be 2 more than a multiple of 5. For example, length 12 holds 12
                    // / 5 = 2 entries after the 2 skipped units.
                    if (sectionLength % 5 != 2) {
                        break;
                    }

                    // Skip 2 bytes before the entries.
                    buffer.u(2);
                    int numEntries = sectionLength / 5;
                    // Entries missing from this section become 0, which is fully transparent.
                    Arrays.fill(palette, 0);
                    for (int i = 0; i < numEntries; i++) {
                        // Entry ID, Y, Cr, Cb, Opacity.
                        int index = buffer.k();
                        double y = buffer.k();
                        double cr = buffer.k();
                        double cb = buffer.k();
                        int opacity = buffer.k();
                        // Cr and Cb are centred on 128. For example, Y = Cr = Cb = 128 gives grey
                        // (128, 128, 128).
                        cr -= 128;
                        cb -= 128;
                        double r_f = y + (1.402 * cr);
                        int r = o_2.f((int) r_f, 0, 255);
                        double g_f = y - (0.34414 * cb) - (0.71414 * cr);
                        int g = o_2.f((int) g_f, 0, 255);
                        double b_f = y + (1.772 * cb);
                        int b = o_2.f((int) b_f, 0, 255);
                        // Opacity becomes the alpha byte of the ARGB value.
                        palette[index] = (opacity << 24) | (r << 16) | (g << 8) | (b);
                    }
                    paletteUpdated = true;
                    break;
            }

            if (subSectionType != 0x80) { // Only section 0x80 completes a cue.
                cue = null;
            } else {
                // The product is checked as a long, so the int array size below cannot overflow.
                // For example, 65536 x 65536 is refused.
                if (pageWidth == 0 || pageHeight == 0 || bitmapWidth == 0 ||  bitmapHeight == 0
                        || this.buffer.b == 0 || this.buffer.a != this.buffer.b || !paletteUpdated
                        || (long) bitmapWidth * bitmapHeight > Integer.MAX_VALUE) {
                    cue = null;
                } else {
                    this.buffer.t(0);
                    int[] bitmapPixels = new int[bitmapWidth * bitmapHeight];
                    int bitmapPixelIndex = 0;

                    // The bitmap data is run-length encoded.
                    while (bitmapPixelIndex < bitmapPixels.length && this.buffer.a < this.buffer.b) {
                        int runLength = 0;
                        int colorID = this.buffer.k();
                        int endCode = 0x00;

                        if (colorID != endCode) {
                            // A single pixel with the palette entry "colorID"
                            bitmapPixels[bitmapPixelIndex++] = palette[colorID];
                        } else {
                            // Escape code: a run of pixels follows, a second zero byte is skipped
                            colorID = this.buffer.k();
                            if (colorID != 0) {
                                // The low 6 bits give the run length, bit 6 adds a second length
                                // byte, and bit 7 means a colour index follows; otherwise the run
                                // is transparent. For example, 0x45 0x10 gives (5 << 8) | 16 =
                                // 1296 transparent pixels.
                                runLength = colorID & 0x3F;

                                if ((colorID & 0x40) != 0) { // Run length spans two bytes.
                                    runLength = (runLength << 8) | this.buffer.k();
                                }

                                int color;
                                if ((colorID & 0x80) == 0) {
                                    color = 0;
                                } else {
                                    color = palette[this.buffer.k()];
                                }
                                // The run is cut to the pixels left, so the fill never passes the
                                // array end.
                                runLength = Math.min(runLength, bitmapPixels.length - bitmapPixelIndex);
                                Arrays.fill(bitmapPixels, bitmapPixelIndex, bitmapPixelIndex + runLength, color);
                                bitmapPixelIndex += (runLength);
                            }
                        }
                    }
                    Bitmap pixels = Bitmap.createBitmap(bitmapPixels, bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);

                    // Position and size are fractions of the page. For example, x 360 on page
                    // width 720 gives 0.5.
                    cue = new k2.b_2(pixels, xOffset / (float)pageWidth, yOffset / (float)pageHeight, bitmapWidth / (float)pageWidth, bitmapHeight / (float)pageHeight);
                }
                // State is cleared after every 0x80 section, whether or not a cue was built.
                reset();
            }

            // This applies to every section type, including unknown and rejected ones.
            buffer.t(sectionEndPosition);
            return cue;
        }
    }
}
