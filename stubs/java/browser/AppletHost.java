/*
 * Stand-in for the web browser and its Java Plug-in, the host that loads the MultibyteMediator
 * applet into an LMS test page. It does the browser's part and no more: the page's script
 * (stubs/lms.js, the LMS stand-in) runs in a Rhino scope handed to the JSObject stand-in, the
 * applet gets its parameters adlAPI and debugMode from system properties, is bound as API in the
 * page, and the content script named on the command line runs against it.
 */
package browser;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;

import jp.gr.alic.testsuite.ctrl.MultibyteMediator;
import netscape.javascript.JSObject;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public class AppletHost implements AppletStub {

    public static void main(String[] args) throws Exception {
        Context cx = Context.enter();
        try {
            // Java strings reach the page as script strings, as in the plug-in.
            cx.getWrapFactory().setJavaPrimitiveWrap(false);
            Scriptable page = cx.initStandardObjects();
            run(cx, page, "stubs/lms.js");
            JSObject.setWindow(page);

            MultibyteMediator applet = new MultibyteMediator();
            applet.setStub(new AppletHost());
            applet.init();
            applet.start();
            ScriptableObject.putProperty(page, "API", Context.javaToJS(applet, page));
            run(cx, page, args[0]);
            applet.stop();
        } finally {
            Context.exit();
        }
    }

    private static void run(Context cx, Scriptable scope, String file) throws Exception {
        Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8");
        try {
            cx.evaluateReader(scope, reader, file, 1, null);
        } finally {
            reader.close();
        }
    }

    public String getParameter(String name) {
        return System.getProperty(name);
    }

    public boolean isActive() {
        return true;
    }

    public URL getDocumentBase() {
        return null;
    }

    public URL getCodeBase() {
        return null;
    }

    public AppletContext getAppletContext() {
        return null;
    }

    public void appletResize(int width, int height) {
    }
}
