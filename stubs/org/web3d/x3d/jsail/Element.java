// Stand-in for the X3D Java scene-access library (org.web3d.x3d.jsail), which no registry reached
// here serves: the base that carries the DEF or USE, attributes and children of every element.
package org.web3d.x3d.jsail;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.web3d.x3d.jsail.fields.X3DField;

/**
 * An element of the scene graph. Attribute values are numbers (double[]), fields (X3DField),
 * strings (String), string lists (String[]) or booleans; the XML and ClassicVRML encodings write
 * each in its own form.
 */
public class Element<T extends Element<T>> {
    protected final String elementName;
    protected String DEF;
    protected String USE;
    /** The parent's field that holds this element; written to XML only when set by the caller. */
    protected String containerField;
    private boolean containerFieldSet = false;
    protected final Map<String, Object> attributes = new LinkedHashMap<>();
    protected final List<Element<?>> children = new ArrayList<>();

    protected Element(String elementName, String containerField, String DEF) {
        this.elementName = elementName;
        this.containerField = containerField;
        this.DEF = DEF;
    }

    @SuppressWarnings("unchecked")
    protected T value(String name, Object value) {
        attributes.put(name, value);
        return (T) this;
    }

    protected T numbers(String name, double... values) {
        return value(name, values);
    }

    @SuppressWarnings("unchecked")
    protected T add(Element<?> child) {
        children.add(child);
        return (T) this;
    }

    /** Makes this element a reuse of the element whose DEF is the name; it keeps nothing else. */
    @SuppressWarnings("unchecked")
    public T setUSE(String USE) {
        this.USE = USE;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T setContainerField(String containerField) {
        this.containerField = containerField;
        containerFieldSet = true;
        return (T) this;
    }

    /** Adds this element and its descendants' problems, in document order, to problems. */
    public void validate(Validation validation) {
        // This stub checks only DEF and USE names and prototypes. The library's validation also
        // checks attribute types, values and ranges.
        if (USE != null && !validation.defined.contains(USE)) {
            validation.problems.add(elementName + " USE=\"" + USE + "\" has no earlier DEF of that name");
        }
        if (DEF != null && !validation.defined.add(DEF)) {
            validation.problems.add(elementName + " DEF=\"" + DEF + "\" is defined more than once");
        }
        for (Element<?> child : children) {
            child.validate(validation);
        }
    }

    public void toXML(StringBuilder out, String indent) {
        out.append(indent).append('<').append(elementName);
        if (DEF != null) {
            attribute(out, "DEF", DEF);
        }
        if (USE != null) {
            attribute(out, "USE", USE);
        } else {
            for (Map.Entry<String, Object> entry : attributes.entrySet()) {
                attribute(out, entry.getKey(), xmlValue(entry.getValue()));
            }
        }
        if (containerFieldSet) {
            attribute(out, "containerField", containerField);
        }
        if (USE != null || children.isEmpty()) {
            out.append("/>\n");
            return;
        }
        out.append(">\n");
        for (Element<?> child : children) {
            child.toXML(out, indent + "  ");
        }
        out.append(indent).append("</").append(elementName).append(">\n");
    }

    /**
     * Writes "USE name", or the DEF and the opening of a node of the type.
     * @return false for a USE, which has no body
     */
    protected boolean openClassicVRML(StringBuilder out, String indent, Object type) {
        out.append(indent);
        if (USE != null) {
            out.append("USE ").append(USE).append('\n');
            return false;
        }
        if (DEF != null) {
            out.append("DEF ").append(DEF).append(' ');
        }
        out.append(type).append(" {\n");
        return true;
    }

    /** Writes this node: DEF, its fields, and its children grouped by the field that holds them. */
    public void toClassicVRML(StringBuilder out, String indent) {
        if (!openClassicVRML(out, indent, elementName)) {
            return;
        }
        for (Map.Entry<String, Object> entry : attributes.entrySet()) {
            out.append(indent).append("  ").append(entry.getKey()).append(' ').append(vrmlValue(entry.getValue())).append('\n');
        }
        List<String> fields = new ArrayList<>();
        for (Element<?> child : children) {
            if (!fields.contains(child.containerField)) {
                fields.add(child.containerField);
            }
        }
        for (String field : fields) {
            List<Element<?>> held = new ArrayList<>();
            for (Element<?> child : children) {
                if (child.containerField.equals(field)) {
                    held.add(child);
                }
            }
            if (held.size() == 1 && !field.equals("children")) {
                out.append(indent).append("  ").append(field).append('\n');
                held.get(0).toClassicVRML(out, indent + "    ");
            } else {
                out.append(indent).append("  ").append(field).append(" [\n");
                for (Element<?> child : held) {
                    child.toClassicVRML(out, indent + "    ");
                }
                out.append(indent).append("  ]\n");
            }
        }
        out.append(indent).append("}\n");
    }

    protected static void attribute(StringBuilder out, String name, String value) {
        out.append(' ').append(name).append("=\"").append(value.replace("&", "&amp;").replace("<", "&lt;")
                .replace(">", "&gt;").replace("\"", "&quot;")).append('"');
    }

    protected static String xmlValue(Object value) {
        if (value instanceof double[]) {
            return join((double[]) value);
        } else if (value instanceof String[]) {
            return quoted((String[]) value);
        }
        return value.toString();
    }

    protected static String vrmlValue(Object value) {
        if (value instanceof X3DField && ((X3DField) value).isMultiple()) {
            return "[ " + value + " ]";
        } else if (value instanceof String[]) {
            return "[ " + quoted((String[]) value) + " ]";
        } else if (value instanceof Boolean) {
            return ((Boolean) value) ? "TRUE" : "FALSE";
        } else if (value instanceof String) {
            return quoted(new String[] {(String) value});
        }
        return xmlValue(value);
    }

    public static String join(double[] values) {
        StringBuilder text = new StringBuilder();
        for (double value : values) {
            String number = Double.toString(value);
            text.append(text.length() == 0 ? "" : " ").append(number.endsWith(".0") ? number.substring(0, number.length() - 2) : number);
        }
        return text.toString();
    }

    private static String quoted(String[] strings) {
        StringBuilder text = new StringBuilder();
        for (String string : strings) {
            text.append(text.length() == 0 ? "" : " ").append('"')
                    .append(string.replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
        }
        return text.toString();
    }

    /** The state of a validation walk through the graph. */
    public static class Validation {
        public final java.util.Set<String> defined = new java.util.HashSet<>();
        public final Map<String, List<String>> protoFields = new java.util.HashMap<>();
        public final List<String> problems = new ArrayList<>();
    }
}
