// Stand-in for the VRML97 browser's Java scripting API (package vrml), part of a host program
// that is not rebuilt: a script node: the browser hands it its fields and itself, then calls initialize,
// processEvent and shutdown.
package vrml.node;

import java.util.HashMap;
import java.util.Map;

import vrml.Browser;
import vrml.Event;
import vrml.Field;

public abstract class Script {
    private final Map<String, Field> fields = new HashMap<>();
    private Browser browser;

    public Field getField(String name) {
        // An unknown name gives null; VRML97 throws InvalidFieldException.
        return fields.get(name);
    }

    public Browser getBrowser() {
        return browser;
    }

    /** The browser's part: sets a field that the script reads with getField. */
    public void setField(String name, Field field) {
        fields.put(name, field);
    }

    /** The browser's part: the browser that getBrowser returns. */
    public void setBrowser(Browser browser) {
        this.browser = browser;
    }

    public void initialize() {
    }

    public void processEvent(Event event) {
    }

    public void shutdown() {
    }
}
