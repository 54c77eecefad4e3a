package rez.plugins.scene;

import java.io.IOException;

import rez.GeoObject;
import rez.World;
import rez.utils.LookAt;
import rez.utils.Orientation;

/**
 * <b>VRMLWorldSceneObjects</b> plugin is designed to display the models in a
 * VRML scene that has already been created. It overrides the
 * <b>addObjects</b> method of the EarthVRMLScene class because <b>
 * VRMLWorldSceneObjects</b> does not create a new VRML file, but adds to one
 * that already exists.
 */
public class VRMLWorldSceneObjects extends EarthVRMLScene {

    // Constants
    private static final double piOn180 = Math.PI / 180;

    /**
     * Place the models in the specified file in the VRML scene.
     * @param objects  The array of GeoObjects converted from the file that contains the 
     * list of models to add to the map.
     * @param world  The World object.
     */
    @Override
    public void addObjects(GeoObject[] objects, World world) {

        for (int i = 0; i < objects.length; i++)
            addObject(objects[i], world);

        // Write then clear the buffer
        try {
            mainDisplay.write(buffer.toString());
            buffer.setLength(0);
        } catch (IOException e) {
            System.err.println(e);
        }
    }

    /**
     * Place a model on the playground
     * @param object  GeoObject containing the latitude, longitude, and model path. 
     * @param world  The World object.
     */
    private void addObject(GeoObject object, World world) {

        // A write failure is printed and swallowed, so the loop in addObjects goes on with the
        // next object.
        try {
            double[] tmpCoord = new double[3];
            // Latitude and longitude are turned into radians, and height is scaled by the world
            // height scale.
            multirezTile.getCoordinate(
                    object.getLatTranslation() * piOn180,
                    object.getLonTranslation() * piOn180,
                    object.getHeightTranslation() * World.getHeightScale(),
                    tmpCoord
            );
            buffer.append(lineSep + "Transform {" + lineSep);
            buffer.append("translation ");
            // The components are written as 0, 2, 1, so the second and third values from
            // getCoordinate trade places in the VRML translation.
            buffer.append((float) tmpCoord[0]).append(" ")
                    .append((float) tmpCoord[2]).append(" ")
                    .append((float) tmpCoord[1]).append(lineSep);
            System.out.println("+++ lat " + object.getLatTranslation() + " lon " + object.getLonTranslation());
            System.out.println("+++ ht " + object.getHeightTranslation());
            System.out.println("+++ (float)tmpCoord[0]) " + (float) tmpCoord[0] +
                    " (float)tmpCoord[2]) " + (float) tmpCoord[2] + " (float)tmpCoord[1]) " + (float) tmpCoord[1]);


            buffer.append(lineSep + "children [" + lineSep); /** FOR LOD USE **/
            buffer.append(lineSep + "LOD {" + lineSep); /** FOR LOD USE **/
            buffer.append("center 0 0 0 "); /** FOR LOD USE **/
            // LOD switch distance is half the summed extents times 30, in meters: extents of 0.01
            // each with a factor of 100000 give 0.02 * 100000 * 15 = 30000.
            buffer.append("range [" + ((object.getLatExtent() + object.getLonExtent()) *
                    World.getDegreesToMeters() * 30.0 / 2.0) + "] " + lineSep); /** FOR LOD USE **/
            buffer.append("level [ ");  /** FOR LOD USE **/

            // This flushes the open Transform, children, LOD and level brackets early; they stay
            // open until the closing line at the end.
            mainDisplay.write(buffer.toString());
            buffer.setLength(0);

            // The orientation is taken from the unswapped coordinate and is used only by the
            // beacon.
            double[] orientation = LookAt.getOrientation(tmpCoord, target); // Get beacon orientation to target
            buffer.append(lineSep + "Transform { " + lineSep);
            buffer.append("scale  " + World.getxzScale() + " " + World.getxzScale() + " " +
                    World.getxzScale() + lineSep);
            double[] rotation = Orientation.getTangentialOrientation(tmpCoord);
            buffer.append(" rotation " + rotation[0] + " " + rotation[1] + " " + rotation[2] + " " + rotation[3] + lineSep);
            buffer.append(lineSep + "children [ " + lineSep);
            // The leading "]}" closes only this inner Transform, and the model path is resolved
            // one directory up.
            buffer.append("   Inline {url [\"../" + object.getPath() + "\" ]}" + lineSep + "]}");

            // Model Viewpoint (Vp) beacons
            if (object.getDoVP()) {
                // The beacon, or an empty Group when no viewpoint is wanted, becomes the second
                // LOD level, shown beyond the range.
                buffer.append(lineSep + "beacon {" + lineSep);
                buffer.append("  imgUrl \"beaconImg.jpg\"" + lineSep);
                buffer.append("  linkUrl \"\"" + lineSep);
                buffer.append("  center ");
                buffer.append("\"center 0 0 0\"" + lineSep);
                // This must match the LOD range written above.
                buffer.append("  range \"range [" + ((object.getLatExtent() + object.getLonExtent()) *
                        World.getDegreesToMeters() * 30.0 / 2.0) + "] \"" + lineSep); /**AUTO LOD **/
                buffer.append("  beaconOrient \" orientation " + orientation[0] + " " +
                        orientation[1] + " "
                        + orientation[2] + " " + orientation[3] + "\"" + lineSep);
                buffer.append("  beaconView \"Vp: " + object.getPath() + "\"" + lineSep);
                buffer.append("}" + lineSep);
            } else
                buffer.append(lineSep + "Group { }" + lineSep);

            // Closes level, LOD, children and the outer Transform in that order.
            buffer.append(lineSep + "]} ]}" + lineSep); /** FOR LOD USE **/
            mainDisplay.write(buffer.toString());
            buffer.setLength(0);

        } catch (IOException e) {
            System.err.println(e);
        }

    }

    /**
     * Add a viewpoint (Vp) to the scene
     * @param object  The viewpoint.
     * @param world  The World object.
     *
     */
    @Override
    public void addObjectVp(GeoObject object, World world) {

        try {
            System.out.println("+++ lat " + object.getLatTranslation() + " lon " + object.getLonTranslation());
            System.out.println("+++ ht " + object.getHeightTranslation());

            double[] tmpCoord = new double[3];
            // 20000 is added to the scaled height, so the beacon sits above the model's point.
            multirezTile.getCoordinate(
                    object.getLatTranslation() * piOn180,
                    object.getLonTranslation() * piOn180,
                    object.getHeightTranslation() * World.getHeightScale() + 20000,
                    tmpCoord
            );
            System.out.println("+++ (float)tmpCoord[0]) " + (float) tmpCoord[0] +
                    " (float)tmpCoord[2]) " + (float) tmpCoord[2] +
                    " (float)tmpCoord[1]) " + (float) tmpCoord[1]);

            // This makes the same 0, 2, 1 swap as the model translation.
            double[] tmpCoord2 = new double[3];
            tmpCoord2[0] = tmpCoord[0];
            tmpCoord2[1] = tmpCoord[2];
            tmpCoord2[2] = tmpCoord[1];

            LookAt.getOrientation(tmpCoord2, target);

            if (object.getDoVP()) {
                buffer.append(lineSep + "SpaceBeacon {" + lineSep);
                buffer.append("  imgUrl \"beaconImg.jpg\"" + lineSep);
                buffer.append("  linkUrl \"\"" + lineSep);
                buffer.append("  point [" + tmpCoord2[0] + " " + tmpCoord2[1] + " " + tmpCoord2[2] + " 0 0 0]" + lineSep);
                buffer.append("}" + lineSep);

                // The viewpoint name uses truncated degrees: lat 45.7, lon -122.3 give "Vp45-122",
                // so objects in the same whole-degree cell share a name. The ROUTE below builds
                // the name the same way.
                String tmpString = LookAt.getPrecisionViewpoint(position, target,
                        "Vp" + (int) object.getLatTranslation() +
                                (int) object.getLonTranslation(), "", true);
                buffer.append(tmpString);
                buffer.append("ROUTE Vp" + (int) object.getLatTranslation() +
                        (int) object.getLonTranslation() + "Vp.isBound TO FlyNav.set_bind" + lineSep + lineSep);
            }
            // Write then clear the buffer
            mainDisplay.write(buffer.toString());
            buffer.setLength(0);

        } catch (IOException e) {
            System.err.println(e);
        }

    }
}
