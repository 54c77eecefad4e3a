/*
 * Builds an X3D scene of one extruded reddish outline, a green door and a ring of small black
 * porthole shapes, then lets main validate it and export it as XML and Classic VRML. The
 * constructor runs initialize, which stores the finished tree in x3dModel for getX3dModel to
 * return. Geometry and looks are written once and reused: the Green and Black appearances are
 * shared by USE, and the single Porthole transform is repeated nineteen times through a USE of it
 * inside a Transform rotated about Y. A USE has to follow its DEF in document order, so moving
 * those children ahead of the originals would break the reuse.
 */
package Savage.Locations.ShipIslandMississippi;

import org.web3d.x3d.jsail.Core.Scene;
import org.web3d.x3d.jsail.Core.WorldInfo;
import org.web3d.x3d.jsail.Core.X3D;
import org.web3d.x3d.jsail.Core.head;
import org.web3d.x3d.jsail.Core.meta;
import org.web3d.x3d.jsail.EnvironmentalEffects.Background;
import org.web3d.x3d.jsail.Geometry3D.Box;
import org.web3d.x3d.jsail.Geometry3D.Cylinder;
import org.web3d.x3d.jsail.Geometry3D.Extrusion;
import org.web3d.x3d.jsail.Grouping.Group;
import org.web3d.x3d.jsail.Grouping.Transform;
import org.web3d.x3d.jsail.Navigation.Viewpoint;
import org.web3d.x3d.jsail.Shape.Appearance;
import org.web3d.x3d.jsail.Shape.Material;
import org.web3d.x3d.jsail.Shape.Shape;
import org.web3d.x3d.jsail.fields.MFColor;
import org.web3d.x3d.jsail.fields.MFVec2f;
import org.web3d.x3d.jsail.fields.MFVec3f;

/**
 * Savage Project X3D scene, Fort Massachusetts.
 */
public class FortMassachusetts
{
    /**
     * Null until initialize completes; each call to initialize swaps in a whole new tree.
     */
    private X3D x3dModel;

    /* Construct FortMassachusetts model. */
    public FortMassachusetts()
    {
        // instantiate new model, representing an entire X3D file
        initialize(); // create model with input defaults
    }

    // specify model contents
    public final void initialize()
    {
        // The chain is fully evaluated before the assignment, so a throw from any setter leaves
        // x3dModel untouched; the catch prints two hint lines to standard error and passes the
        // same exception on.
        try
        {
            // The outline is extruded from y 0.2 to 1.0 and scaled by 25, so it stands from y 5 to
            // 25, and its x extent of ±2.5 becomes ±62.5. Its flat notch at z -1.2 becomes z -30,
            // which is where the door box sits at z -29.667. The porthole at x -62 sits just
            // inside that wall. A Y rotation θ moves it to x -62cosθ, z 62sinθ, so θ 1.57 gives
            // about (0, 62) and θ 3.14 about (62, 0). The copies from -0.42 to 3.56 radians, 0.21
            // apart, therefore wrap the +Z side facing the viewpoint.
            x3dModel = new X3D()
                .setProfile("Immersive")
                .setVersion("3.0")
                .setHead(new head()
                    .addMeta(new meta()
                    .setName("title")
                    .setContent("FortMassachusetts.x3d"))
                    .addMeta(new meta()
                    .setName("description")
                    .setContent("Fort Massachusetts was used during Civil War on Ship Island, Mississippi."))
                    .addMeta(new meta()
                    .setName("creator")
                    .setContent("Jordan Example"))
                    .addMeta(new meta()
                    .setName("created")
                    .setContent("1 November 2001"))
                    .addMeta(new meta()
                    .setName("modified")
                    .setContent("20 October 2019"))
                    .addMeta(new meta()
                    .setName("reference")
                    .setContent("National Oceanographic and Atmospheric Administration map of Mississippi Sound and Approaches (Dauphin Island to Cat Island), published by the U.S Department of Commerce, 10 July 1999."))
                    .addMeta(new meta()
                    .setName("reference")
                    .setContent("Site surveyed during AUVFest 2001."))
                    .addMeta(new meta()
                    .setName("photo")
                    .setContent("*enter photo filename/url here*"))
                    .addMeta(new meta()
                    .setName("Image")
                    .setContent("FortModelShipIsland.jpg"))
                    .addMeta(new meta()
                    .setName("subject")
                    .setContent("Lighthouse is measured at 84 feet, converted to meters on a scale of one foot equals 0.305 meters."))
                    .addMeta(new meta()
                    .setName("identifier")
                    .setContent("https://savage.example/Savage/Locations/ShipIslandMississippi/FortMassachusetts.x3d"))
                    .addMeta(new meta()
                    .setName("generator")
                    .setContent("X3D-Edit 3.2, https://savage.example/X3D-Edit"))
                    .addMeta(new meta()
                    .setName("license")
                    .setContent("../../license.html"))
                    )
                .setScene(new Scene()
                    .addChild(new WorldInfo()
                    .setTitle("FortMassachusetts.x3d"))
                    .addChild(new Viewpoint()
                    .setDescription("Old Fort Massachusetts")
                    .setPosition(0.0, 25.0, 200.0))
                    .addChild(new Background()
                    .setSkyColor(new MFColor(new double[] { 0.2, 0.67, 0.95 })))
                    
                    //Begin Fort
                    .addChild(new Group("Fort")
                    .addChild(new Transform()
                    .setScale(25.0, 25.0, 25.0)
                    
                    .addChild(new Shape()
                    .setGeometry(new Extrusion()
                    .setBeginCap(false)  
                    .setConvex(false)
                    .setCreaseAngle(0.395)
                    .setCrossSection(new MFVec2f(new double[] { 2.0, -1.5, 1.3, -1.5, 1.0, -1.2, -1.0, -1.2, -1.3, -1.5, -2.0, -1.5, -2.2, -1.2, -2.4, -0.7, -2.5, -0.3, -2.5, 0.0, -2.5, 0.3, -2.4, 0.7, -2.225, 1.05, -2.0, 1.5, -1.5, 2.0, -1.0, 2.275, -0.4, 2.45, 0.0, 2.5, 0.4, 2.45, 1.0, 2.275, 1.5, 2.0, 2.0, 1.5, 2.225, 1.05, 2.4, 0.7, 2.5, 0.3, 2.5, 0.0, 2.5, -0.3, 2.4, -0.7, 2.2, -1.2, 2.0, -1.5 }))
                    .setSpine(new MFVec3f(new double[] { 0.0, 0.2, 0.0, 0.0, 1.0, 0.0 })))
                    .setAppearance(new Appearance()
                    .setMaterial(new Material()
                    .setDiffuseColor(0.75, 0.3, 0.3)))))
                    
                        //This transform creates a green door
                    .addChild(new Transform("GreenDoor")
                    .setTranslation(0.0, 11.5, -29.667)
                    .addChild(new Shape()
                    .setGeometry(new Box()
                    .setSize(12.0, 15.0, 2.0))
                    .setAppearance(new Appearance("Green")
                    .setMaterial(new Material()
                    .setDiffuseColor(0.15, 0.6, 0.1))))
                    .addChild(new Transform()
                    .addChild(new Transform()
                    .setRotation(1.0, 0.0, 0.0, 1.57)
                    .setScale(1.0, 1.0, 0.3)
                    .setTranslation(0.0, 7.0, 0.0)
                    .addChild(new Shape()
                    .setGeometry(new Cylinder()
                    .setRadius(6.0f))
                    .setAppearance(new Appearance()
                    .setUSE("Green"))))))
                    
                    .addChild(new Group("CannonPortholes")
                    .addChild(new Transform("Porthole")
                    .setTranslation(-62.0, 11.5, 0.0)
                    .addChild(new Transform()
                    .addChild(new Shape()
                    .setGeometry(new Box()
                    .setSize(2.0, 3.0, 3.0))
                    .setAppearance(new Appearance("Black")
                    .setMaterial(new Material()
                    .setDiffuseColor(0.1, 0.15, 0.15))))
                    .addChild(new Transform()
                    .setRotation(0.0, 1.0, 0.0, 1.57)
                    .setScale(1.0, 0.3, 1.0)
                    .setTranslation(0.0, 1.5, 0.0)
                    .addChild(new Transform()
                    .setRotation(1.0, 0.0, 0.0, 1.57)
                    .addChild(new Shape()
                    .setGeometry(new Cylinder()
                    .setRadius(1.5))
                    .setAppearance(new Appearance()
                    .setUSE("Black")))))))
                    .addChild(new Transform()
                    .setRotation(0.0, 1.0, 0.0, -0.21)
                    .addChild(new Transform()
                    .setUSE("Porthole")))
                    .addChild(new Transform()
                    .setRotation(0.0, 1.0, 0.0, 0.21)
                    .addChild(new Transform()
                    .setUSE("Porthole")))
                    .addChild(new Transform()
                    .setRotation(0.0, 1.0, 0.0, 0.42)
                    .addChild(new Transform()
                    .setUSE("Porthole")))
                    .addChild(new Transform()
                    .setRotation(0.0, 1.0, 0.0, 0.63)
                    .addChild(new Transform()
                    .setUSE("Porthole")))
                    .addChild(new Transform()
                    .setRotation(0.0, 1.0, 0.0, 0.84)
                    .addChild(new Transform()
                    .setUSE("Porthole")))
                    .addChild(new Transform()
                    .setRotation(0.0, 1.0, 0.0, 1.05)
                    .addChild(new Transform()
                    .setUSE("Porthole")))
                    .addChild(new Transform()
                    .setRotation(0.0, 1.0, 0.0, 1.26)
                    .addChild(new Transform()
                    .setUSE("Porthole")))
                    .addChild(new Transform()
                    .setRotation(0.0, 1.0, 0.0, 1.47)
                    .addChild(new Transform()
                    .setUSE("Porthole")))
                    .addChild(new Transform()
                    .setRotation(0.0, 1.0, 0.0, 1.68)
                    .addChild(new Transform()
                    .setUSE("Porthole")))
                    .addChild(new Transform()
                    .setRotation(0.0, 1.0, 0.0, 1.89)
                    .addChild(new Transform()
                    .setUSE("Porthole")))
                    .addChild(new Transform()
                    .setRotation(0.0, 1.0, 0.0, -0.42)
                    .addChild(new Transform()
                    .setUSE("Porthole")))
                    .addChild(new Transform()
                    .setRotation(0.0, 1.0, 0.0, 2.1)
                    .addChild(new Transform()
                    .setUSE("Porthole")))
                    .addChild(new Transform()
                    .setRotation(0.0, 1.0, 0.0, 2.31)
                    .addChild(new Transform()
                    .setUSE("Porthole")))
                    .addChild(new Transform()
                    .setRotation(0.0, 1.0, 0.0, 2.52)
                    .addChild(new Transform()
                    .setUSE("Porthole")))
                    .addChild(new Transform()
                    .setRotation(0.0, 1.0, 0.0, 2.73)
                    .addChild(new Transform()
                    .setUSE("Porthole")))
                    .addChild(new Transform()
                    .setRotation(0.0, 1.0, 0.0, 2.94)
                    .addChild(new Transform()
                    .setUSE("Porthole")))
                    .addChild(new Transform()
                    .setRotation(0.0, 1.0, 0.0, 3.14)
                    .addChild(new Transform()
                    .setUSE("Porthole")))
                    .addChild(new Transform()
                    .setRotation(0.0, 1.0, 0.0, 3.35)
                    .addChild(new Transform()
                    .setUSE("Porthole")))
                    .addChild(new Transform()
                    .setRotation(0.0, 1.0, 0.0, 3.56)
                    .addChild(new Transform()
                    .setUSE("Porthole")))))
                    )
                    ;
        }
        catch (Exception ex) {
            System.err.println("*** Further hints on X3DJSAIL errors and exceptions at");
            System.err.println("*** https://www.web3d.org/specifications/java/X3DJSAIL.html");
            // Rethrowing compiles without a throws clause because the try block can only raise
            // unchecked exceptions, so callers still see the original failure.
            throw ex;
        }
    }

    /** Getter for complete model. */
    public X3D getX3dModel() {
        // Hands out the stored tree itself, so edits through it affect what main later validates
        // and exports.
        return this.x3dModel;
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String[] args)
        {
        // Printed before the model is built, so the banner appears even if initialize throws.
        System.out.println("Build this X3D model, showing validation diagnostics...");

		// The tree is built here before arguments are read, and this one instance is then shared
		// by handleArguments, validation and both exports.
		X3D thisExampleX3dModel = new FortMassachusetts().getX3dModel();
        // False for both a null and a zero-length args, so handleArguments is never reached
        // without at least one argument.
        boolean hasArguments = ((args != null) && (args.length > 0));
		boolean validate = true;
        boolean argumentsLoadNewModel = false; // don't construct and load different model when building this model
        // Stays empty unless an argument ends in one of the extensions tested below, and it is
        // used only in the warning text.
        String fileName = "";
        // The JVM passes an empty array when there are no arguments, so the null check matters
        // only when main is called directly with null.
        if (args != null)
        	{
			// Order matters only for fileName: with {"x.wrl", "y.zip"} both match, the flag is set
			// and fileName ends as y.zip.
			for (String arg : args)
				{
				if ((arg.toLowerCase().startsWith("-v")) || (arg.toLowerCase().contains("validate"))) { validate = true; }
				// Each test lowercases the argument first, so extensions match in any letter case.
				// The .gz and .zip tests accept any name with those endings.
				if ((arg.toLowerCase().endsWith(".x3d")) || (arg.toLowerCase().endsWith(".x3dv")) ||
					(arg.toLowerCase().endsWith(".x3db")) || (arg.toLowerCase().endsWith(".wrl")) ||
					(arg.toLowerCase().endsWith(".exi")) ||
					(arg.toLowerCase().endsWith(".gz")) || (arg.toLowerCase().endsWith(".zip")) ||
					(arg.toLowerCase().endsWith(".html")) || (arg.toLowerCase().endsWith(".xhtml")))
					{
					argumentsLoadNewModel = true;
					fileName = arg;
					}
				}
			}
       	// The two branches exclude each other: once any file argument is seen, none of the
       	// arguments are passed to handleArguments.
       	if (argumentsLoadNewModel)
        	{
        	System.out.println("WARNING: \"Savage.Locations.ShipIslandMississippi.FortMassachusetts\" model invocation is attempting to load file \"" + fileName + "\" instead of simply validating itself... file loading ignored.");
        	}
        else if (hasArguments)
            {
			// Reached only when args is non-empty and names no model file; the library decides
			// what each option does.
			thisExampleX3dModel.handleArguments(args);
            }

		// When this branch runs, the report is printed and both exports are written, and the
		// exports do not wait on the report being success.
		if (validate) // show diagnostics
			{
			String validationResults = thisExampleX3dModel.validationReport();
			System.out.print("Savage.Locations.ShipIslandMississippi.FortMassachusetts self-validation test confirmation: ");
			// A non-success report starts on a fresh line so its first message does not run on
			// after the label, while a success report stays on the label's line.
			if (!validationResults.equals("success"))
			  System.out.println();
			// trim strips leading and trailing whitespace, so a report that ends in a newline
			// leaves no blank line after it.
			System.out.println(validationResults.trim());

			// Both paths are resolved against the process working directory, not against where
			// this class lives.
			String filenameX3D    = "Locations/ShipIslandMississippi/FortMassachusetts_JavaExport.x3d";
			String filenameX3DV   = "Locations/ShipIslandMississippi/FortMassachusetts_JavaExport.x3dv";
			// XML encoding of the exact tree that was just validated.
			thisExampleX3dModel.toFileX3D(filenameX3D);
			// Classic VRML encoding, written after the XML file from the same unchanged tree.
			thisExampleX3dModel.toFileClassicVRML(filenameX3DV);
			}
        }
}
