package app.voice;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

/**
 * File filter that accepts files whose name matches a pattern.
 *
 */
public final class MediaFileFilter implements FileFilter {
    // Fields.
    public final Pattern mPattern;

    /**
     * Construct a new {@link MediaFileFilter} object.
     * @param aPattern The regex pattern to match.
     */
    public MediaFileFilter(final Pattern aPattern) {
        super();
        this.mPattern = aPattern;
    }

    @Override
    public final boolean accept(final File aFile) {
        // find() accepts a match anywhere in the file name, not only a full match; anchor the
        // pattern to require the whole name.
        return this.mPattern.matcher(aFile.getName()).find();
    }
}
