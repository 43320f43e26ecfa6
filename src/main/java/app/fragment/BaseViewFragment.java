package app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.melmeria.datas.MeanParser;

/**
 * Subclasses supply the layout and may override initViews and the destroy, stop and parser hooks;
 * lifecycle overrides here only call through and guard the hooks.
 */
public abstract class BaseViewFragment extends Fragment {
    /**
     * Holds the inflated layout across onCreateView calls, so views built in initViews survive a
     * recreated view.
     */
    public ViewGroup contentView;

    /**
     * Set once and never cleared, so onFragmentDestroy runs at most once per instance.
     */
    public boolean destroyed;
    /**
     * Cleared by onStart and set by onStop, pairing each stop hook with a preceding onStart.
     */
    public boolean stopped;

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
    }


    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public final void onAttachFragment(Fragment fragment) {
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated only once and reused afterwards.
        if (contentView == null) {
            // attachToRoot is false because the fragment framework adds the returned view to the
            // container itself.
            contentView = (ViewGroup) layoutInflater.inflate(getLayoutId(), container, false);
            // Runs only after a fresh inflate, so view setup happens once per contentView.
            initViews();
        }
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The formatted string is discarded; the call has no effect on state.
        String.format("execDestroy %b", destroyed);
        // The destroy hook runs only the first time.
        if (!destroyed) {
            destroyed = true;
            onFragmentDestroy();
        }
    }


    @Override
    public void onDestroyView() {

        super.onDestroyView();
    }

    public abstract int getLayoutId();

    public void initViews() {

    }

    public void onFragmentDestroy() {
    }

    public void onFragmentStop() {
    }

    /**
     * Empty default; subclasses override to receive a MeanParser.
     */
    public void onParserReady(MeanParser meanParser) {
    }

    @Override
    public void onPause() {

        super.onPause();
    }

    @Override
    public void onResume() {

        super.onResume();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public final void onDetach() {

        super.onDetach();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Clearing here lets the next onStop call run onFragmentStop again.
        stopped = false;
    }

    @Override
    public final void onStop() {
        super.onStop();
        String.format("execStop %b", stopped);
        // The stop hook runs only once until onStart resets the flag.
        if (!stopped) {
            stopped = true;
            onFragmentStop();
        }
    }
}
