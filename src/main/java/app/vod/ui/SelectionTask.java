package app.vod.ui;

/**
 * Runnable bound to an episode adapter and a position; run forwards that position to the adapter's
 * setSelection only when flag is true.
 */
public final class SelectionTask implements Runnable {
    public final JujiEpisodeAdapter adapter;
    public final boolean flag;
    public final int position;

    public SelectionTask(JujiEpisodeAdapter adapter, int nPosition) {
        this.adapter = adapter;
        this.flag = false;
        this.position = nPosition;
    }

    @Override
    public final void run() {
        if (this.flag) {
            this.adapter.setSelection(this.position);
        }
    }

}
