/*
 * Turns geo objects into VRML scene text. Each object's latitude, longitude and scaled height go
 * through multirezTile.getCoordinate to give a scene coordinate, and
 * Orientation.getTangentialOrientation derives a rotation from that coordinate. The node text
 * collects in the inherited buffer and is then written to mainDisplay. addObjects emits one
 * CityProto per object, addObjectVp emits viewpoint text, and closeObjects appends closing
 * brackets. Every method that writes the buffer also resets its length to zero, so each object's
 * text starts from an empty buffer.
 */
package rez.plugins.scene;

import java.io.IOException;
import java.util.StringTokenizer;

import rez.GeoObject;
import rez.World;
import rez.utils.LookAt;
import rez.utils.Orientation;

/** Implements the presentation strategy using VRML coding to produce
* a VRML textual scene description.
*/
public class VRMLPresenterSceneObjects extends EarthVRMLPresentation {

	/**
	 * Degrees-to-radians factor applied to latitude and longitude before getCoordinate; for
	 * example 90 degrees times piOn180 gives pi/2.
	 */
	private static final double piOn180= Math.PI/180d;


	public VRMLPresenterSceneObjects() {
	}
    
	/** For an array of GeoObjects, add their nodes and bookmarks to the presentation.
    */
	public void addObjects(GeoObject objects[],World world) {
		// Each object is written and the buffer is cleared before the next one. An IOException is
		// printed to stderr and does not stop the loop, so later objects are still emitted.
		for (int i=0; i< objects.length;i++) {
			addObject(objects[i],world);
			try {
				this.mainDisplay.write(this.buffer.toString()); 
				this.buffer.setLength(0);
			} catch (java.io.IOException e) { System.err.println(e);}
		}
	}

	public void closeObjects() {
		// Appends the closing brackets plus a line separator and writes them out at once, so
		// nothing is left in the buffer after the call.
		this.buffer.append("]}"+lineSep);
		try {
			// write out the buffer and start again
			this.mainDisplay.write(this.buffer.toString());
			this.buffer.setLength(0);
		} catch (java.io.IOException e) { System.err.println(e);}
	}


	private void addObjectOld(GeoObject object, World world) {
		try {
			// nodes ---------------------------------------------------------------
			double[] tmpCoord= new double[3];
			double[] bbCoord= new double[3];
			multirezTile.getCoordinate(object.getLatTranslation()* piOn180,
									   object.getLonTranslation()* piOn180,
									   object.getHeightTranslation()* world.getHeightScale(),
									   tmpCoord);


			if (object.getDoLC()) {
				System.out.println("+++ Locale: (float)tmpCoord[0]) "+(float)tmpCoord[0]+
				" (float)tmpCoord[2]) "+(float)tmpCoord[2]+
				" (float)tmpCoord[1]) "+(float)tmpCoord[1]);
				System.out.println("+++ Locale: object.getLatTranslation() "+object.getLatTranslation());
				System.out.println(">>>> object object.getHeightTranslation()"+object.getHeightTranslation());
			}


			multirezTile.getCoordinate(object.getLatTranslation()* piOn180,
									   object.getLonTranslation()* piOn180,
									   (object.getHeightTranslation()* world.getHeightScale())+bbRadiusAdjust,
									   bbCoord);

			buffer.
			append(lineSep+"Transform {"+lineSep);
			buffer.
			append("translation ").append((float)tmpCoord[0]).append(" ").
			append((float)tmpCoord[2]).append(" ").
			append((float)tmpCoord[1]).
			append(lineSep);


			System.out.println("+++ lat "+
							   object.getLatTranslation()+" lon "+object.getLonTranslation());
			System.out.println("+++ ht "+object.getHeightTranslation());
			System.out.println("+++ (float)tmpCoord[0]) "+(float)tmpCoord[0]+
							   " (float)tmpCoord[2]) "+(float)tmpCoord[2]+
							   " (float)tmpCoord[1]) "+(float)tmpCoord[1]);


			buffer.
			append("children Transform {"+lineSep);

			double rotation[] = Orientation.getTangentialOrientation(tmpCoord);
			buffer.append("rotation ").
			append( (float)rotation[0]+ " ").
			append( (float)rotation[1]+ " ").
			append( (float)rotation[2]+ " ").
			append( (float)rotation[3] ).
			append(lineSep);


			buffer.append(lineSep+"children LOD {"+lineSep);

			buffer.append("center 0 0 0 ");

			// 300 is a heuristic factor
			buffer.append("range ["+
						  (((object.getLatExtent()+object.getLonExtent()) * World.getDegreesToMeters() *300)/2d)+
						  "] "+lineSep);

			buffer.append("level [ ");

			// flush buffer to output
			this.mainDisplay.write(this.buffer.toString());

			this.buffer.setLength(0);

			// inlines ---------------------------------------------------------------
			LookAt.getOrientation(tmpCoord,this.target);

			this.buffer.append(lineSep+"Group { children ["+lineSep);

			this.buffer.append(" Inline {url [\""+object.getPath()+"\" ]}");

			this.buffer.append(lineSep);

			this.buffer.append(" SpaceBeacon {"+lineSep);

			this.buffer.append("  imgUrl \""+object.getMetaImage()+"\""+lineSep);
			this.buffer.append("  linkUrl \"\""+lineSep);
			String tmpString= object.getName();
			if (tmpString!=null) {

				// the first token is skipped, the remaining ones are written
				StringTokenizer st = new StringTokenizer(tmpString," \n\t\r");
				int count = 0;
				tmpString= st.nextToken();
				count= st.countTokens();

				this.buffer.append("  name [");
				for (int i = 0;i < count;i++) {
					tmpString= st.nextToken();
					this.buffer.append("\"" + tmpString + "\" ");
				}
				this.buffer.append(" ]"+lineSep);


				tmpString= object.getDescription();
				st = new StringTokenizer(tmpString," \n\t\r");
				tmpString = st.nextToken();
				count= st.countTokens();

				this.buffer.append("  description [");

				for (int i = 0;i < count;i++) {
					tmpString = st.nextToken();
					this.buffer.append("\"" + tmpString + "\" ");
				}
				this.buffer.append(" ]"+lineSep);


				tmpString= object.getMetaScale();
				float scale= 1f;
				st = new StringTokenizer(tmpString," \n\t\r");
				tmpString = st.nextToken();
				if (st.hasMoreTokens()) {
					tmpString = st.nextToken();
					scale=Float.parseFloat(tmpString);
				}


				this.buffer.append("  point [ "+0+" "+
								   Integer.parseInt(tmpString)*1000+
								   " 0 0 0 0 ]"+
								   lineSep);
				
				this.buffer.append(" scale "+scale+" "+scale+
								   " "+scale+
								   lineSep);

				//tobe smarter- range should be relative to objects when scaled
				this.buffer.append(" range ["+5000*scale+"]"+lineSep);
			}


			this.buffer.append(" }"+lineSep);
			this.buffer.append("]}"+lineSep);
			this.buffer.append("Group {}"+lineSep);

			this.buffer.append("]} "+lineSep);

			this.buffer.append("}}"+lineSep+lineSep);

			// flush buffer to output
			this.mainDisplay.write(this.buffer.toString()); 
			this.buffer.setLength(0);

			// note now buffer ready for next object

		} catch (java.io.IOException e) { System.err.println(e);}
	}



	/** Add the next object in the scene as a CityProto.
    */
	private void addObject(GeoObject object,World world) {
		try {
			// addCityObject only appends to the shared buffer, so the write and reset below are
			// what actually send this object's node to mainDisplay.
			addCityObject(object,world,this.buffer);

			// flush buffer to output
			this.mainDisplay.write(this.buffer.toString()); 
			this.buffer.setLength(0);
		} catch (java.io.IOException e) { System.err.println(e);}
	}


	/**
	 * Appends one CityProto node for the object into the given buffer without writing it. The
	 * height is added to the world city height before scaling; for example height 100, city height
	 * 50 and scale 2 give 300.
	 */
	private void addCityObject(GeoObject object, World world,StringBuffer buffer) {
		double[] tmpCoord= new double[3];

		System.out.println(">>>> addCityObject "+" height"+object.getHeightTranslation());
		System.out.println(">>>> addCityObject Vp"+" height"+object.getVpHeight());
		System.out.println(">>>> world.getHeightScale()"+world.getHeightScale());


		// Latitude and longitude arrive in degrees and are converted to radians here; the result
		// lands in tmpCoord.
		multirezTile.getCoordinate(object.getLatTranslation()* piOn180,
								   object.getLonTranslation()* piOn180,
								   (object.getHeightTranslation()+ world.getCityHeight())* world.getHeightScale(),
								   tmpCoord);


		System.out.println("+++ addCityObject: (float)tmpCoord[0]) "+(float)tmpCoord[0]+
						   " (float)tmpCoord[2]) "+(float)tmpCoord[2]+
						   " (float)tmpCoord[1]) "+(float)tmpCoord[1]);


		buffer.append( lineSep+"CityProto {"+lineSep);

		// The components are written in the order 0, 2, 1, so the second and third entries of
		// tmpCoord swap places in the VRML text.
		buffer.append("at ").
		append((float)tmpCoord[0]).append(" ").
		append((float)tmpCoord[2]).append(" ").
		append((float)tmpCoord[1]).
		append(lineSep);


		// Fixed range value that is the same for every city object, whatever its extent.
		buffer.append( "range [3000000] "+lineSep);

		buffer.append("rotation ");

		// The rotation comes from the same coordinate the node is placed at. Its four values are
		// written in order as the node's rotation field.
		double rotation[] = Orientation.getTangentialOrientation(tmpCoord);
		buffer.append( (float)rotation[0]+ " ").
		append( (float)rotation[1]+ " ").
		append( (float)rotation[2]+ " ").
		append( (float)rotation[3] ).
		append(lineSep);

		// Besides writing the link, the closing brace here ends the CityProto node opened above.
		buffer.append( "linkUrl \""+object.getPath()+"\"}"+lineSep);
	}


	/** Add the next objects' viewpoints.
    */
	public void addObjectVp(GeoObject object, World world) {
		// Builds two coordinates for the same latitude and longitude. The viewpoint point adds
		// vpHeight after height scaling, while the object point uses only the scaled height. For
		// example, height 100, scale 2 and vpHeight 50 give 250 for the viewpoint and 200 for the
		// object.
		try {
			System.out.println("+++ lat "+
							   object.getLatTranslation()+" lon "+object.getLonTranslation());
			System.out.println("+++ ht "+object.getHeightTranslation());

			double tmpCoord[] = new double[3];
			double position[] = new double[3];

			System.out.println(">>>> object "+" height"+object.getHeightTranslation());
			System.out.println(">>>> object Vp"+" height"+object.getVpHeight());
			System.out.println(">>>> world.getHeightScale()"+world.getHeightScale());


			// viewpoint coordinate, raised by the viewpoint height above the scaled object height
			multirezTile.getCoordinate(object.getLatTranslation()* piOn180,
									   object.getLonTranslation()* piOn180,
									   (object.getHeightTranslation()* world.getHeightScale()+ object.getVpHeight()),
									   tmpCoord);

			// The rotation is taken at the raised viewpoint coordinate, not at the object
			// position.
			double rotation[] = Orientation.getTangentialOrientation(tmpCoord);
			// coordinate of the object itself
			multirezTile.getCoordinate(object.getLatTranslation()* piOn180,
									   object.getLonTranslation()* piOn180,
									   object.getHeightTranslation()* world.getHeightScale(),
									   position);

			LookAt.getOrientation(tmpCoord,this.target);

			// getDoLC is checked first, so an object with both flags set gets only the locale
			// viewpoint. With neither flag set nothing is appended, and only what the buffer
			// already held is written.
			if (object.getDoLC()) {

				System.out.println("+++ Locale: (float)tmpCoord2[0]) "+(float)position[0]+
								   " (float)tmpCoord2[2]) "+(float)position[2]+
								   " (float)tmpCoord2[1]) "+(float)position[1]);

				System.out.println(">>>> object object.getLatTranslation()"+object.getLatTranslation());
				System.out.println(">>>> object object.getHeightTranslation()"+object.getHeightTranslation());

				// The viewpoint name is built by string concatenation of the truncated latitude
				// and longitude. For example, lat 51.5 and lon -0.1 give "Vp" + 51 + 0, which is
				// "Vp510".
				String vpName= LookAt.getLocaleViewpoint(tmpCoord,position,rotation,this.target,
														 "Vp"+
														 (int)object.getLatTranslation()+((int)object.getLonTranslation()),
														 object.getName());
				this.buffer.append(vpName);
			} else if (object.getDoVP()) {

				// This call passes this.position, the inherited field, not the local position
				// array computed above, together with the inherited target and an empty
				// description.
				String vpName= LookAt.getPrecisionViewpoint(this.position,this.target,
															"Vp"+ (int)object.getLatTranslation()+((int)object.getLonTranslation()),
															"",
															true);
				this.buffer.append(vpName);
			}


			// flush buffer to output
			this.mainDisplay.write(this.buffer.toString()); 
			// Clearing the buffer after the write keeps this viewpoint's text from being written
			// again with the next object.
			this.buffer.setLength(0);

		} catch (java.io.IOException e) { System.err.println(e);}
	}

}
