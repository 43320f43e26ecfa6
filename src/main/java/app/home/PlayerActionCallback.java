/*
 * One owner object serves two roles here. As a Rhino ContextAction, kind 1 runs the owner as a
 * Script against the context's global scope and returns that scope, and any other kind initialises
 * the owner as a shell Global and returns null. As a focus listener, the owner is cast to
 * DetailFragment. The kind and the listener role must match the owner's real type, or the casts
 * throw ClassCastException.
 */
package app.home;

import com.rendara.utils.Utils;

import app.listeners.OnItemFocusChangeListener;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.ContextAction;
import org.mozilla.javascript.JavaAdapter;
import org.mozilla.javascript.Script;
import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.tools.shell.Global;

public final class PlayerActionCallback implements OnItemFocusChangeListener, ContextAction {
    public final Object owner;
    public final int kind;

    public PlayerActionCallback(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object run(Context cx) {
        switch (kind) {
            case 1: {
                // The top-level scope that the script runs in is also the value returned to the
                // caller of run.
                ScriptableObject global = ScriptRuntime.getGlobal(cx);
                ((Script) owner).exec(cx, global);
                return global;
            }
            default:
                ((Global) owner).init(cx);
                return null;
        }
    }

    @Override
    public final void onItemFocusChange(int selection, boolean fromUser) {
        DetailFragment fragment = (DetailFragment) this.owner;
        if (fromUser) {
            // reschedule the delayed message 57
            Utils.removeMsg(fragment.handler, 57);
            // Removing the message before sending keeps at most one message 57 pending, so it
            // fires 8000 ms after the last focus change made by the user.
            Utils.sendMsg(fragment.handler, 57, 8000L);
        }
    }
}
