/*
 * Decodes a chunk of section-structured bitmap subtitle data into image cues. decode wraps the
 * chunk in buffer, resets the shared DecoderState and passes it one section at a time. Palette,
 * page-geometry and bitmap-data sections only update that state, and a 0x80 section turns the
 * gathered state into a Cue and then resets it. Every finished cue goes into one BitmapSubtitle.
 * Because decoderState is reset at the start of each decode, all the sections of one cue must
 * arrive in the same chunk.
 */
package app.subtitle4;

import android.graphics.Bitmap;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.SimpleSubtitleDecoder;
import com.google.android.exoplayer2.text.Subtitle;
import com.google.android.exoplayer2.util.ParsableByteArray;
import com.google.android.exoplayer2.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class BitmapSubtitleDecoder extends SimpleSubtitleDecoder {

    /**
     * Reused across decode calls; reset points it at the new chunk with limit size, so the section
     * reads stop at size rather than at the array end.
     */
    public final ParsableByteArray buffer = new ParsableByteArray();
    /**
     * Holds the palette, page geometry, bitmap size and collected pixel data between the sections
     * of one chunk.
     */
    public final DecoderState decoderState = new DecoderState();

    public BitmapSubtitleDecoder() {
        super("BitmapSubtitleDecoder");
    }

    @Override
    public final Subtitle decode(byte[] fullData, int size, boolean lastChunk) {
        ArrayList<Cue> underlyingSubtitles = new ArrayList<>();
        buffer.reset(fullData, size);
        // Discards the geometry, partial bitmap data and palette-ready flag left from the previous
        // chunk.
        decoderState.reset();

        // Sections are read while buffer.bytesLeft() is at least 3. The cue list may end up
        // empty.
        while (buffer.bytesLeft() >= 3) {
            // Each call consumes one whole section, or jumps to the limit when the section is
            // truncated, so every pass moves the position forward.
            Cue completedCue = decoderState.decodeSubtitleCues(buffer);
            if (completedCue != null) {
                underlyingSubtitles.add(completedCue);
            }
        }

        // Wrapped as unmodifiable because BitmapSubtitle hands out this same list for every time.
        return new BitmapSubtitle(Collections.unmodifiableList(underlyingSubtitles));
    }

    public static final class DecoderState {

        /**
         * Separate from the chunk buffer: it collects the run-length encoded bitmap data, which
         * can be split over several type 21 sections; its limit is the expected total size and its
         * position is how much has arrived.
         */
        public final ParsableByteArray buffer;
        /**
         * Holds 256 ARGB colours, indexed by the one-byte colour IDs in the bitmap data; reset
         * leaves it as it is, and a type 20 section refills it.
         */
        public final int[] palette;
        public int pageWidth;
        public int pageHeight;
        public int bitmapWidth;
        public int bitmapHeight;
        public int xOffset;
        public int yOffset;
        /**
         * Set by a type 20 section and cleared by reset, so each cue needs its own palette section
         * after the previous cue.
         */
        public boolean paletteUpdated;

        public DecoderState() {
            buffer = new ParsableByteArray();
            palette = new int[256];
        }

        public final void reset() {
            pageWidth = 0;
            pageHeight = bitmapWidth = bitmapHeight = 0;
            xOffset = yOffset = 0;
            // A limit of 0 means no bitmap data is expected; a 0x80 section then yields no cue
            // until a type 21 header sets a new size.
            buffer.reset(0);
            paletteUpdated = false;
        }

        /**
         * Reads a section header (a type byte and a 16-bit body length), applies the body by type,
         * and then leaves the chunk buffer at the section end, so unknown types are skipped whole.
         * Returns a Cue only for a complete type 0x80 section, and null otherwise.
         */
        public Cue decodeSubtitleCues(ParsableByteArray buffer) {
            int nextSegmentEnd;
            Cue cue = null;
            int subSectionType = buffer.readUnsignedByte();
            int sectionLength = buffer.readUnsignedShort();
            int sectionEndPosition = buffer.getPosition() + sectionLength;

            // A section that claims more bytes than remain ends the chunk: moving to the limit
            // makes bytesLeft 0, so decode's loop stops. For example, this happens with length 50
            // and 20 bytes left.
            if (sectionEndPosition > buffer.limit()) {
                buffer.setPosition(buffer.limit());
                return null;
            }

            switch (subSectionType) {
                case 21:
                    if (sectionLength < 4) {
                        break;
                    }

                    buffer.skipBytes(3);
                    // The top bit of the fourth body byte marks a fragment that carries a bitmap
                    // size header.
                    boolean sectionHasHeader = (buffer.readUnsignedByte() & 0x80) != 0;
                    nextSegmentEnd = sectionLength - 4; // Bytes left in the section.

                    if (sectionHasHeader) {
                        // The header needs 7 bytes: a 24-bit total length, then a 16-bit width and
                        // a 16-bit height.
                        if (nextSegmentEnd < 7) {
                            break;
                        }

                        int totalLength = buffer.readUnsignedInt24();
                        // Below 4, the pixel-data size computed below would be negative.
                        if (totalLength < 4) {
                            break;
                        }

                        bitmapWidth = buffer.readUnsignedShort();
                        bitmapHeight = buffer.readUnsignedShort();
                        // totalLength counts the width and height fields, so the pixel data is 4
                        // bytes shorter; for example, 1004 gives a limit of 1000. The reset also
                        // puts the position at 0, dropping any partial bitmap.
                        this.buffer.reset(totalLength - 4);
                        nextSegmentEnd -= 7;
                    }

                    // Fragments without a header append at the current position; a fragment that
                    // comes before any header in this chunk is dropped, since the limit is still
                    // 0.
                    int subSectionPos = this.buffer.getPosition();
                    int subSectionLimit = this.buffer.limit();
                    if (subSectionPos < subSectionLimit && nextSegmentEnd > 0) {
                        // The copy is capped by both the section remainder and this.buffer's limit -
                        // position. For example, remainder 100 with 40 left copies 40.
                        int bytesToRead = Math.min(nextSegmentEnd, subSectionLimit - subSectionPos);
                        buffer.readBytes(this.buffer.getData(), subSectionPos, bytesToRead);
                        // Advancing the position records how much data has arrived; the 0x80 check
                        // requires it to reach the limit.
                        this.buffer.setPosition(subSectionPos + bytesToRead);
                    }
                    break;
                case 22:
                    // A presentation body needs 19 bytes: 2 for page width, 2 for page height, 11
                    // skipped, then 2 each for the x and y offsets. Extra bytes are skipped at the
                    // section end.
                    if (sectionLength < 19) {
                        break;
                    }
                    pageWidth = buffer.readUnsignedShort();
                    pageHeight = buffer.readUnsignedShort();
                    buffer.skipBytes(11);
                    xOffset = buffer.readUnsignedShort();
                    yOffset = buffer.readUnsignedShort();
                    break;
                case 20:
                    // The 2 leading bytes plus 5 bytes per entry make the length 2 more than a
                    // multiple of 5; integer division drops those 2, so length 52 gives 10
                    // entries.
                    if (sectionLength % 5 != 2) {
                        break;
                    }

                    // Skip 2 bytes before the entries.
                    buffer.skipBytes(2);
                    int numEntries = sectionLength / 5;
                    // Entries not listed in this section become 0, which is fully transparent
                    // black.
                    Arrays.fill(palette, 0);
                    for (int i = 0; i < numEntries; i++) {
                        // Entry ID, Y, Cr, Cb, Opacity.
                        int index = buffer.readUnsignedByte();
                        double y = buffer.readUnsignedByte();
                        double cr = buffer.readUnsignedByte();
                        double cb = buffer.readUnsignedByte();
                        int opacity = buffer.readUnsignedByte();
                        // Centres the chroma values on zero for the YCrCb-to-RGB conversion; Y 128
                        // with Cr and Cb both 128 gives 128 for all three channels.
                        cr -= 128;
                        cb -= 128;
                        double r_f = y + (1.402 * cr);
                        // Clamping keeps each channel within 0..255; for example, Y 255 and Cr 255
                        // give r_f = 255 + 1.402 × 127 ≈ 433, which is stored as 255.
                        int r = Util.constrainValue((int) r_f, 0, 255);
                        double g_f = y - (0.34414 * cb) - (0.71414 * cr);
                        int g = Util.constrainValue((int) g_f, 0, 255);
                        double b_f = y + (1.772 * cb);
                        int b = Util.constrainValue((int) b_f, 0, 255);
                        // Packs opacity as alpha, followed by r, g and b, in ARGB_8888 order; the
                        // grey example above with opacity 255 gives 0xFF808080.
                        palette[index] = (opacity << 24) | (r << 16) | (g << 8) | (b);
                    }
                    paletteUpdated = true;
                    break;
            }

            if (subSectionType != 0x80) { // Only section 0x80 completes a cue.
                cue = null;
            } else {
                // A cue needs the page size, the bitmap size, a palette and every expected byte of
                // pixel data (position equal to a nonzero limit). The long product keeps the pixel
                // count from overflowing int, because it sizes the array below.
                if (pageWidth == 0 || pageHeight == 0 || bitmapWidth == 0 ||  bitmapHeight == 0
                        || this.buffer.limit() == 0 || this.buffer.getPosition() != this.buffer.limit() || !paletteUpdated
                        || (long) bitmapWidth * bitmapHeight > Integer.MAX_VALUE) {
                    cue = null;
                } else {
                    // Rewinds so the collected pixel data is read from its start.
                    this.buffer.setPosition(0);
                    int[] bitmapPixels = new int[bitmapWidth * bitmapHeight];
                    int bitmapPixelIndex = 0;

                    // The bitmap data is run-length encoded.
                    while (bitmapPixelIndex < bitmapPixels.length && this.buffer.getPosition() < this.buffer.limit()) {
                        int runLength = 0;
                        int colorID = this.buffer.readUnsignedByte();
                        int endCode = 0x00;

                        if (colorID != endCode) {
                            // A single pixel with the palette entry "colorID"
                            bitmapPixels[bitmapPixelIndex++] = palette[colorID];
                        } else {
                            // Escape code: a run of pixels follows, a second zero byte is skipped
                            colorID = this.buffer.readUnsignedByte();
                            if (colorID != 0) {
                                // The low 6 bits give the run length; with bit 0x40 set, a second
                                // byte extends it, so 0x45 followed by 0x10 gives (5 << 8) | 0x10
                                // = 1296.
                                runLength = colorID & 0x3F;

                                if ((colorID & 0x40) != 0) { // Run length spans two bytes.
                                    runLength = (runLength << 8) | this.buffer.readUnsignedByte();
                                }

                                int color;
                                // With bit 0x80 clear, the run uses colour 0; with it set, a
                                // palette index byte follows, so 0x83 followed by 7 fills 3 pixels
                                // with palette[7].
                                if ((colorID & 0x80) == 0) {
                                    color = 0;
                                } else {
                                    color = palette[this.buffer.readUnsignedByte()];
                                }
                                // Trimmed so that a run never writes past the end of the array.
                                runLength = Math.min(runLength, bitmapPixels.length - bitmapPixelIndex);
                                Arrays.fill(bitmapPixels, bitmapPixelIndex, bitmapPixelIndex + runLength, color);
                                bitmapPixelIndex += (runLength);
                            }
                        }
                    }
                    Bitmap pixels = Bitmap.createBitmap(bitmapPixels, bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);

                    // Position, line and size are fractions of the page: an x offset of 480 on a
                    // page 1920 wide gives position 0.25, with the cue anchored at its start.
                    cue = new Cue.Builder().setBitmap(pixels)
                            .setPosition(xOffset / (float)pageWidth).setPositionAnchor(Cue.ANCHOR_TYPE_START)
                            .setLine(yOffset / (float)pageHeight, Cue.LINE_TYPE_FRACTION).setLineAnchor(Cue.ANCHOR_TYPE_START)
                            .setSize(bitmapWidth / (float)pageWidth).setBitmapHeight(bitmapHeight / (float)pageHeight).build();
                }
                // Reset runs after every 0x80 section, whether or not a cue was built, so the next
                // cue must resend its geometry, palette and bitmap.
                reset();
            }

            // Skips whatever part of the section the case did not read, including bodies rejected
            // by a length check.
            buffer.setPosition(sectionEndPosition);
            return cue;
        }
    }

    /**
     * All cues of one decoded chunk, shown together from time 0 with no further events.
     */
    public static final class BitmapSubtitle implements Subtitle {
        /**
         * Set once from decode's unmodifiable list; it is empty when the chunk held no complete
         * cue.
         */
        public final List<Cue> cues;

        public BitmapSubtitle(List<Cue> cues) {
            this.cues = cues;
        }

        @Override
        public int getNextEventTimeIndex(long timeUs) {
            return C.INDEX_UNSET;
        }

        @Override
        public int getEventTimeCount() {
            return 1;
        }

        @Override
        public long getEventTime(int index) {
            return 0;
        }

        @Override
        public List<Cue> getCues(long timeUs) {
            return cues;
        }
    }
}
