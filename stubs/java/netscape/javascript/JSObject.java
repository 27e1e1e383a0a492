/*
 * Stand-in for netscape.javascript.JSObject of the browser's Java Plug-in, the host that loads
 * the MultibyteMediator applet into a page. Only the members the applet calls are here, and they
 * do the work through Rhino: the window is the Rhino scope holding the page's script, handed in
 * by the host (browser.AppletHost) with setWindow.
 */
package netscape.javascript;

import java.applet.Applet;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.Wrapper;

public class JSObject {

    private static Scriptable window;

    private final Scriptable object;

    private JSObject(Scriptable object) {
        this.object = object;
    }

    /** Hands the page's global scope to the applets that ask for their window. */
    public static void setWindow(Scriptable scope) {
        window = scope;
    }

    public static JSObject getWindow(Applet applet) {
        return new JSObject(window);
    }

    public Object getMember(String name) {
        return toJava(ScriptableObject.getProperty(object, name));
    }

    /** Evaluates the text in the page's global scope. */
    public Object eval(String s) {
        Context cx = Context.enter();
        try {
            return toJava(cx.evaluateString(window, s, "eval", 1, null));
        } finally {
            Context.exit();
        }
    }

    private static Object toJava(Object o) {
        if (o == null || o == Undefined.instance || o == Scriptable.NOT_FOUND) {
            return null;
        }
        if (o instanceof Wrapper) {
            return ((Wrapper) o).unwrap();
        }
        if (o instanceof Scriptable) {
            return new JSObject((Scriptable) o);
        }
        if (o instanceof CharSequence) {
            return o.toString();
        }
        return o;
    }
}
