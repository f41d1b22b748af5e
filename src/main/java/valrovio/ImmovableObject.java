package valrovio;

/**
 * An ImmovableObject is a GWObject that cannot be moved and has no linking
 * behavior.
 */
public class ImmovableObject extends GWObject{

	/**
	 * Creates a new immovable object.
	 * 
	 * @param name
	 *            The name of the object.
	 * @param weight
	 *            The weight of the object.
	 * @param imageFilename
	 *            The filename to the image that represents this object.
	 */
	public ImmovableObject(String name, double weight, String imageFilename) {
		super(name, weight);
		setImageFilename(imageFilename);
		// Not linkable, so GridWorld's requestMove and requestPickup both refuse this object.
		setLinkable(false);
	}

}
