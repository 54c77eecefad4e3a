// Stand-in for the X3D Java scene-access library (org.web3d.x3d.jsail), which no registry reached
// here serves: the NavigationInfo node.
package org.web3d.x3d.jsail.Navigation;

import org.web3d.x3d.jsail.Element;

public class NavigationInfo extends Element<NavigationInfo> {
    public NavigationInfo() {
        super("NavigationInfo", "children", null);
    }

    public NavigationInfo setSpeed(double speed) {
        return numbers("speed", speed);
    }

    /** @param type the navigation types, each in double quotes, for example "\"FLY\" \"ANY\"" as Java text */
    public NavigationInfo setType(String type) {
        java.util.List<String> types = new java.util.ArrayList<>();
        java.util.regex.Matcher quoted = java.util.regex.Pattern.compile("\"([^\"]*)\"").matcher(type);
        while (quoted.find()) {
            types.add(quoted.group(1));
        }
        return value("type", types.isEmpty() ? new String[] {type} : types.toArray(new String[0]));
    }

    public NavigationInfo setTransitionType(String[] transitionType) {
        return value("transitionType", transitionType);
    }

    public NavigationInfo setVisibilityLimit(double visibilityLimit) {
        return numbers("visibilityLimit", visibilityLimit);
    }
}
