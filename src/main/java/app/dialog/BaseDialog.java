/*
 * Base for dialogs that turn view clicks into onViewClick calls and pass an id and ps pair to
 * registered InfoListeners. setClickHandler attaches the shared ClickHandler to a view, and each
 * click on that view reaches onViewClick along with the host activity. onStop empties and drops
 * the listener list and unlinks the handler. onStart rebuilds and relinks them, so a dialog shown
 * again works as before.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;

import app.epg.InfoListener;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class BaseDialog extends Dialog 
{
    /**
     * Digits only, with a non-zero first digit and at least eight in all: "12345678" matches,
     * while "01234567" and "1234567" do not.
     */
    public final Pattern idPattern = Pattern.compile("^[1-9][0-9]{7,}$");
    /**
     * Six to nine digits with a non-zero first digit: "123456" matches, while "12345" and
     * "1234567890" do not.
     */
    public final Pattern psPattern = Pattern.compile("^[1-9][0-9]{5,8}$");

    public ClickHandler clickHandler;

    public ArrayList<InfoListener> listeners;

    /**
     * ClickHandler calls this for each click on a view passed to setClickHandler; subclasses
     * override it and switch on the view id.
     */
    public void onViewClick(Activity activity, View view)
    {
    }

    public final void notifyListeners(String tag, String ps)
    {
        for (InfoListener listener : listeners)
        {
            listener.onInfo(tag, ps);
        }
    }

    public final void setClickHandler(View view)
    {
        view.setOnClickListener(clickHandler);
    }

    public BaseDialog(Context context, int theme)
    {
        super(context, theme);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The listener list and click handler are live from onCreate or onStart until onStop; callers
        // must not touch them outside that span.
        this.listeners = new ArrayList<>();
        this.clickHandler = new ClickHandler(this);
    }

    @Override
    public void onStart()
    {
        super.onStart();

        if (listeners == null)
        {
            listeners = new ArrayList<>();
        }

        if (clickHandler != null)
        {
            // Relinks the handler that onStop unlinked, so clicks reach onViewClick again after a
            // re-show.
            clickHandler.dialog = this;
        }
    }

    @Override
    public void onStop()
    {
        super.onStop();

        if (listeners != null)
        {
            listeners.clear();
            listeners = null;
        }

        if (clickHandler != null)
        {
            clickHandler.dialog = null;
        }
    }

    public void regListener(InfoListener listener)
    {
        // Ignores null listeners and duplicates, and ignores any call made while the list is null,
        // that is before onCreate or after onStop.
        if (listeners != null && listener != null && !listeners.contains(listener))
        {
            listeners.add(listener);
        }
    }

    public void unregListener(InfoListener listener)
    {
        if (listeners != null && listener != null)
        {
            listeners.remove(listener);
        }
    }

    public static final class ClickHandler implements View.OnClickListener
    {
        public BaseDialog dialog;

        public ClickHandler(BaseDialog dialog)
        {
            this.dialog = dialog;
        }

        @Override
        public final void onClick(View view)
        {
            if (dialog != null)
            {
                Context context = dialog.getContext();
                // Unwraps one theme wrapper and casts the base context to Activity; the cast holds
                // only when that base is the activity the dialog was built on.
                if (context instanceof ContextThemeWrapper)
                {
                    context = ((ContextThemeWrapper) context).getBaseContext();
                }

                dialog.onViewClick((Activity) context, view);
            }
        }
    }
}
