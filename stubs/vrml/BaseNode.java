// Stand-in for the VRML97 browser's Java scripting API (package vrml), part of a host program
// that is not rebuilt: a node of the scene; one made from VRML text holds that text.
package vrml;

public class BaseNode {
    private final String text;

    /** @param text the VRML text of the node, or the name of a node of the host's scene */
    public BaseNode(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
