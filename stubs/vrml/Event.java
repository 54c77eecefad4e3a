// Stand-in for the VRML97 browser's Java scripting API (package vrml), part of a host program
// that is not rebuilt: an event delivered to a script.
package vrml;

public class Event {
    private final String name;
    private final Field value;

    public Event(String name, Field value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public Field getValue() {
        return value;
    }
}
