package rez.plugins.scene;

/**
 * The scene plug-ins that write into a VRML world; the same base as EarthVRMLPresentation.
 */
public abstract class EarthVRMLScene extends EarthVRMLPresentation {
}
