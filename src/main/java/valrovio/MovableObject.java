package valrovio;

/**
 * This class represents a linkable object with an image.
 */
public class MovableObject extends GWObject {

    public MovableObject(String name, double weight, String imageFilename) {
        super(name, weight);

        setImageFilename(imageFilename);
        // Every MovableObject is linkable, whatever image or weight it is given.
        setLinkable(true);

    }

}
