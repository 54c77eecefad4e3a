// Stand-in for the VRML97 browser's Java scripting API (package vrml), part of a host program
// that is not rebuilt: the browser, which keeps the description it is given and prints it.
package vrml;

public class Browser {
    private String description = "";

    public void setDescription(String description) {
        this.description = description;
        System.out.println("Browser description: " + description);
    }

    public String getDescription() {
        return description;
    }

    /** Without a VRML parser: one node that holds the text. */
    public BaseNode[] createVrmlFromString(String vrml) {
        // Accepts bad syntax; VRML97 throws InvalidVRMLSyntaxException.
        return new BaseNode[] {new BaseNode(vrml)};
    }
}
