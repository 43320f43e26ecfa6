/*
 * Called once per guide item, with the reader at the item's opening brace. It builds an EpgObj
 * from the known members, formats the start and end as HH:mm for display, and appends complete
 * entries to epgs.
 */
package epgparser;

import android.util.SparseArray;

import com.google.gson.stream.JsonReader;
import com.vallarex.playback.EpgObj;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Reads the programmes of one day's guide, one "list" item at a time:
 * {"title","start","end"} with the start and end as epoch seconds. Entries that are not complete
 * are dropped; the rest are keyed 0..n-1 in the guide's order.
 */
public final class EpgParser {

    public SparseArray<EpgObj> epgs = new SparseArray<>();
    /**
     * Uses the device's default time zone and locale, with one formatter per parser.
     */
    private final SimpleDateFormat showFormat = new SimpleDateFormat("HH:mm");

    public final void parseItem(JsonReader reader) throws IOException {
        EpgObj epg = new EpgObj();
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("title")) {
                epg.setTitle(reader.nextString());
            } else if (name.equals("start")) {
                // nextString also accepts a JSON number and returns its text, so start and end may
                // be quoted or bare.
                epg.setPlayTimestamp(reader.nextString());
                epg.setShowPlayTime(showTime(epg.getPlayTimestamp()));
            } else if (name.equals("end")) {
                epg.setEndTimestamp(reader.nextString());
                epg.setShowEndTime(showTime(epg.getEndTimestamp()));
            } else {
                // Unknown members, objects included, are skipped whole so that the reader stays in
                // step.
                reader.skipValue();
            }
        }
        reader.endObject();
        if (epg.isDataOk()) {
            // Keying by the current size gives 0, 1, 2 and so on with no gaps, because dropped
            // entries never take a key.
            epgs.put(epgs.size(), epg);
        }
    }

    private String showTime(String timestamp) {
        try {
            // Seconds times 1000 gives milliseconds, so 3600 shows as 01:00 in a UTC zone. Text
            // that is not a whole number shows as null.
            return showFormat.format(new Date(Long.parseLong(timestamp) * 1000L));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
