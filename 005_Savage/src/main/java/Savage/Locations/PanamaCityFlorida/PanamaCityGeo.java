/*
 * Builds an X3D scene in memory: eight fixed viewpoints, navigation settings, one point light, a
 * GeoViewpoint, and a single tile file placed at geographic coordinates through GeoLocation and
 * loaded by Inline. The constructor runs initialize, which stores the finished tree in x3dModel;
 * getX3dModel hands that tree to main, which validates it and writes it out as XML and as Classic
 * VRML. The tile is only referenced by URL, so nothing is read from disk while the scene is built.
 */
package Savage.Locations.PanamaCityFlorida;

import org.web3d.x3d.jsail.Core.Scene;
import org.web3d.x3d.jsail.Core.WorldInfo;
import org.web3d.x3d.jsail.Core.X3D;
import org.web3d.x3d.jsail.Core.component;
import org.web3d.x3d.jsail.Core.head;
import org.web3d.x3d.jsail.Core.meta;
import org.web3d.x3d.jsail.Geospatial.GeoLocation;
import org.web3d.x3d.jsail.Geospatial.GeoViewpoint;
import org.web3d.x3d.jsail.Grouping.Transform;
import org.web3d.x3d.jsail.Lighting.PointLight;
import org.web3d.x3d.jsail.Navigation.Collision;
import org.web3d.x3d.jsail.Navigation.NavigationInfo;
import org.web3d.x3d.jsail.Navigation.Viewpoint;
import org.web3d.x3d.jsail.Networking.Inline;

/**
 * Bathymetry and terrain model of Panama City, Florida, stored as GeoTiles; built with Rez utility program.
 */
public class PanamaCityGeo
{
    /**
     * Null until initialize finishes; each call to initialize replaces it with a newly built tree
     * instead of editing the old one.
     */
    private X3D x3dModel;

    /* Construct PanamaCityGeo.x3d model. */
    public PanamaCityGeo()
    {
        // instantiate new model, representing an entire X3D file
        initialize(); // create model with input defaults
    }

    // specify model contents
    public final void initialize()
    {
        // x3dModel is assigned only after the whole chain below has been evaluated, so if any node
        // setter throws, the field keeps its previous value (null when called from the
        // constructor) and the exception is printed about and rethrown.
        try
        {
		    // The head declares the Geospatial component at level 1 because the Immersive profile
		    // alone does not include GeoLocation or GeoViewpoint. Vp1 to Vp4 share two x values
		    // (about -21644.9 and 243505.27) and are each turned about Y by ±0.795 or ±2.356
		    // radians. Vp5 to Vp8 sit 36074.855 up and are tipped about -X by about 1.54 to 1.64
		    // radians, so the default -Z gaze turns almost straight down. The Inline's URL list is
		    // tried in order, local tile path first.
		    x3dModel = new X3D()
			    .setProfile("Immersive")
			    .setVersion("3.3")
			    .setHead(new head()
			    	.addComponent(new component()
			    			.setName("Geospatial")
			    			.setLevel(1))
					.addMeta(new meta()
					.setName("title")
					.setContent("PanamaCityGeo.x3d"))
					.addMeta(new meta()
					.setName("description")
					.setContent("Bathymetry and terrain model of Panama City, Florida"))
					.addMeta(new meta()
					.setName("creator")
					.setContent("Alex Sample"))
					.addMeta(new meta()
					.setName("created")
					.setContent("11 May 2007"))
					.addMeta(new meta()
					.setName("modified")
					.setContent("2 November 2019"))
					.addMeta(new meta()
					.setName("generator")
					.setContent("Rez, http://planet-earth.org/Rez/RezIndex.html"))
					.addMeta(new meta()
					.setName("identifier")
					.setContent("https://savage.example/Savage/Locations/PanamaCityFlorida/PanamaCityGeo.x3d"))
					.addMeta(new meta()
					.setName("license")
					.setContent("../../license.html"))
				)
			    .setScene(new Scene()
					.addChild(new WorldInfo()
					.setTitle("PanamaCityGeo.x3d"))
					.addChild(new Transform()
							.setTranslation(-21644.912, 19677.194602272728, 158729.36)
							.addChild(new Transform()
									.addChild(new Viewpoint("Vp1")
											.setDescription("Viewpoint 1")
											.setOrientation(0.0, 1.0, 0.0, -0.795))))
					.addChild(new Transform()
							.setTranslation(-21644.9128347449, 19677.194602272728, -28859.883)
							.addChild(new Transform()
									.addChild(new Viewpoint("Vp2")
											.setDescription("Viewpoint 2")
											.setOrientation(0.0, 1.0, 0.0, -2.356))))
					.addChild(new Transform()
							.setTranslation(243505.27, 19677.194602272728, -28859.883)
							.addChild(new Transform()
									.addChild(new Viewpoint("Vp3")
											.setDescription("Viewpoint 3")
											.setOrientation(0.0, 1.0, 0.0, 2.356))))
					.addChild(new Transform()
							.setTranslation(243505.27, 19677.194602272728, 173159.3)
							.addChild(new Transform()
									.addChild(new Viewpoint("Vp4")
											.setDescription("Viewpoint 4")
											.setOrientation(0.0, 1.0, 0.0, 0.795))))
					.addChild(new Viewpoint("Vp5")
							.setDescription("Viewpoint 5")
							.setOrientation(-1.0, 0.0, 0.0, 1.54)
							.setPosition(66738.484, 36074.855, 101009.59))
					.addChild(new Viewpoint("Vp6")
							.setDescription("Viewpoint 6")
							.setOrientation(-1.0, 0.0, 0.0, 1.64)
							.setPosition(39682.34, 36074.855, 43289.824))
					.addChild(new Viewpoint("Vp7")
							.setDescription("Viewpoint 7")
							.setOrientation(-1.0, 0.0, 0.0, 1.54)
							.setPosition(174963.05, 36074.855, 57719.766))
					.addChild(new Viewpoint("Vp8")
							.setDescription("Viewpoint 8")
							.setOrientation(-1.0, 0.0, 0.0, 1.54)
							.setPosition(189392.98, 36074.855, 93794.625))
					.addChild(new NavigationInfo()
							.setSpeed(10.0f)
							.setType("\"FLY\" \"EXAMINE\" \"ANY\"")
							.setVisibilityLimit(2.2546784E6))
					.addChild(new PointLight()
							.setAmbientIntensity(1.0f)
							.setLocation(0.0, 100000.0, 0.0)
							.setRadius(1.0E6f))
					.addChild(new Collision()
							.addChild(new GeoLocation()
									.setGeoCoords(30.8, -87.2, 0.0)
									.addChild(new Inline()
											.setUrl(new String[] { "tiles/0/PanamaCity0-0.x3d", "https://savage.example/Savage/Locations/PanamaCityFlorida/tiles/0/PanamaCity0-0.x3d"}))))
						     
					.addChild(new GeoViewpoint()
							.setDescription("GeoViewpoint 1")
							.setOrientation(0.0, -1.0, 0.0, 0.0)
							.setPosition(30.15, -86.225, 1000.0))
					)
				;
        }
        catch (Exception ex) {
            System.err.println("*** Further hints on X3DJSAIL errors and exceptions at");
            System.err.println("*** https://www.web3d.org/specifications/java/X3DJSAIL.html");
            throw ex;
        }
    }

    /** Getter for complete model. */
    public X3D getX3dModel() {
        // Returns the field itself, so changes made through the returned tree show up in any later
        // validation or export.
        return this.x3dModel;
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String[] args)
        {
        System.out.println("Build this X3D model, showing validation diagnostics...");

		// The model is built before any argument is examined, so an exception from initialize ends
		// the program regardless of the arguments.
		X3D thisExampleX3dModel = new PanamaCityGeo().getX3dModel();
        boolean hasArguments = ((args != null) && (args.length > 0));
		boolean validate = true;
        boolean argumentsLoadNewModel = false; // don't construct and load different model when building this model
        String fileName = "";
        if (args != null)
        	{
			// Every argument is scanned. One that ends in a model-file extension sets the flag,
			// and when several do, the last one wins: {"a.x3d", "b.wrl"} leaves fileName as b.wrl.
			for (String arg : args)
				{
				if ((arg.toLowerCase().startsWith("-v")) || (arg.toLowerCase().contains("validate"))) { validate = true; }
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
       	// A single file argument keeps all arguments, not just that one, away from
       	// handleArguments; only the warning is printed.
       	if (argumentsLoadNewModel)
        	{
        	System.out.println("WARNING: \"Savage.Locations.PanamaCityFlorida.PanamaCityGeo\" model invocation is attempting to load file \"" + fileName + "\" instead of simply validating itself... file loading ignored.");
        	}
        else if (hasArguments)
            {
			thisExampleX3dModel.handleArguments(args);
            }

		if (validate) // show diagnostics
			{
			String validationResults = thisExampleX3dModel.validationReport();
			System.out.print("Savage.Locations.PanamaCityFlorida.PanamaCityGeo self-validation test confirmation: ");
			// Any report other than exactly success starts on its own line instead of running on
			// after the label.
			if (!validationResults.equals("success"))
			  System.out.println();
			System.out.println(validationResults.trim());

			String filenameX3D    = "Locations/PanamaCityFlorida/PanamaCityGeo_JavaExport.x3d";
			String filenameX3DV   = "Locations/PanamaCityFlorida/PanamaCityGeo_JavaExport.x3dv";
			// Both files come from the same tree and are written whatever the validation report
			// said.
			thisExampleX3dModel.toFileX3D(filenameX3D);
			thisExampleX3dModel.toFileClassicVRML(filenameX3DV);
			}
        }
}
