package valrovio;

import java.util.HashSet;
import java.util.Set;

import valrovio.struct.GWCoordinate;
import valrovio.utils.MathUtils;

/**
 * Base for everything placed in the grid world. Weight and linking form a tree: a host reports its
 * own weight plus the total weight of everything linked under it.
 */
public abstract class GWObject {

    // ----- variables ----- \\
    private GWCoordinate m_location;
    private boolean m_isLinkable = true;
    private GridWorld m_world; // The grid world instance to which the
                               // object belongs

    private String m_imageFilename; // The filename of the loaded image
                                    // (optional)

    private byte[] m_imageBytes = null; // An array of bytes of the a custom
                                        // image (optional)

    // ==== constructors ====

    /**
     * Constructor.
     * 
     * @param name
     *        the name assigned to this object. cannot be null or empty.
     * @param weight
     *        the weight of this object. cannot be < 0
     */
    public GWObject(String name, double weight) {
        if (name == null || name.length() == 0) {
            throw new IllegalArgumentException(
                    "name cannot be null or empty.");
        }
        if (weight < 0) {
            throw new IllegalArgumentException(
                    "weight cannot be less than zero.");
        }

        // Field initializers run before this body even though they are declared further down, so
        // these assignments win over the "" and -1 defaults.
        m_name = name;
        m_weight = weight;
    }

    // ==== methods ====

    // --- name ---
    private String m_name = "";

    /**
     * Set the unique name for this object.
     * 
     * @param name
     *        name
     */
    protected void setName(String name) {
        // Unlike the constructor, this does not reject a null or empty name.
        m_name = name;
    }

    /**
     * The unique name for this object
     * 
     * @return name of this object
     */
    public String getName() {
        return m_name;
    }

    // --- weight ---
    private double m_weight = -1;

    /**
     * The weight of the object. This value includes the weight of all linked
     * objects.
     * 
     * @return weight of the object
     */
    public double getWeight() {
        // Recursive through getLinkedWeight. Example: host 10 with A (2) linked, and A holding B
        // (1), gives 10 + (2 + 1) = 13.
        return m_weight + getLinkedWeight();
    }

    /**
     * The grid world instance to which the object belongs
     * 
     * @param world
     */
    public void setWorld(GridWorld world) {
        // Until this is called, getWorld returns null.
        if (world == null)
            throw new IllegalArgumentException("world cannot be null.");

        m_world = world;
    }

    public GridWorld getWorld() {
        return m_world;
    }

    /**
     * Coordinates of this object in the grid world
     */
    public GWCoordinate getLocation() {

        // Null until setLocation is called. getRepresentation and getDetailedRepresentation throw
        // IllegalArgumentException while it is null.
        return m_location;

    }

    /**
     * Sets the new location of the object
     */
    public void setLocation(GWCoordinate newLocation) {

        m_location = newLocation;

    }

    // --- linking ---

    // linkable
    /**
     * 
     * check if the object is (still) linkable.
     */
    public boolean isLinkable() {
        return m_isLinkable;
    }

    /**
     * Sets linkable flag of object. Setting this flag to 'false' will render
     * the object not linkable for other grid world objects from this point
     * on. Previously linked objects will not be unlinked.
     * 
     * @param linkable
     */
    protected void setLinkable(boolean linkable) {
        // Only future linkObject calls see this flag; existing links stay.
        m_isLinkable = linkable;
    }

    // linked
    /**
     * Flag to indicate this object currently is linked to another object.
     */
    boolean m_isLinked = false;

    /**
     * 
     * Sets the linked flag.
     * 
     * @param isLinked
     *        true when linked to an object
     */
    private void setLinked(boolean isLinked) {
        m_isLinked = isLinked;
    }

    /**
     * Returns the linked value.
     */
    public boolean isLinked() {
        return m_isLinked;
    }

    // linked components
    private Set<GWObject> m_linkedObjects = new HashSet<GWObject>();

    /**
     * Links the given object to this object. When objects are linked they
     * become part of this object. Doing this operation affects the following
     * variables for the linked object: linked, linkHost.
     * If the object cannot be linked for some reason then this method returns
     * false. Otherwise it returns true.
     * 
     * @param obj
     *        the object to be linked
     * @return true upon success
     */
    public boolean linkObject(GWObject obj) {

        // check if object is linkable
        if (!obj.isLinkable())
            return false;

        // check if not already linked
        if (obj.isLinked())
            return false;

        // add the object
        m_linkedObjects.add(obj);

        // update linked object
        obj.setLinked(true);
        // setLinkHost moves the old host into the previous-host slot, so a fresh link leaves
        // getPreviousLinkHost at whatever host it held before, normally null.
        obj.setLinkHost(this);

        // success
        return true;
    }

    /**
     * Unlinks the given object from the linkedObjects list. Setting the
     * object's linked flag to false and resetting the linkHost.
     * 
     * @param obj
     */
    public void unlinkObject(GWObject obj) {
        // remove from the list
        m_linkedObjects.remove(obj);

        // update objects status
        obj.setLinked(false);
        // The flag and host of obj are cleared whether or not obj was in this set. This host
        // becomes obj's previous link host.
        obj.setLinkHost(null);
    }

    /**
     * Returns all linked objects.
     * 
     * @return a set of linked objects
     */
    public Set<GWObject> getLinkedObjects() {
        // The live set is returned. Adding to or removing from it changes getWeight but leaves the
        // linked flag and link host of those objects unchanged.
        return m_linkedObjects;
    }

    /**
     *
     * Check to see whether this object has any linked objects to it.
     * 
     * @return true when the linkedObjects set contains objects.
     */
    public boolean hasLinkedObjects() {
        return !getLinkedObjects().isEmpty();
    }

    // link host

    /**
     * The object to which this object is linked. If no object is linked then
     * the value is null.
     */
    GWObject m_linkHost = null;

    /**
     * Keeps track of the link host before the current link host
     */
    GWObject m_previousLinkHost = null;

    /**
     * Update the link host. Unlinking clears the link host reference; the
     * method 'getPreviousLinkHost()' still returns the link host before the
     * current one.
     * 
     * @param obj
     */
    private void setLinkHost(GWObject obj) {
        // The current host must be saved before it is overwritten. Sequence: link to H, then
        // unlink, gives host null and previous H. Linking to K after that gives host K and
        // previous null.
        m_previousLinkHost = m_linkHost;
        m_linkHost = obj;
    }

    /**
     * Returns the object to which this object was linked to. (this method
     * returns null after forgetPreviousLinkHost() has been called)
     * 
     * @return link host
     */
    public GWObject getPreviousLinkHost() {
        return m_previousLinkHost;
    }

    /**
     * Makes the object no longer reference to its previous link host. The
     * return values of 'getPreviousLinkHost' will be restored to null.
     */
    public void forgetPreviousLinkHost() {
        m_previousLinkHost = null;
    }

    /**
     * Returns the object to which this object is linked. If no object is
     * linked then the value is null.
     * 
     * @return linkHost
     */
    public GWObject getLinkHost() {
        return m_linkHost;
    }

    /**
     * Get the total weight of all linked objects
     */
    public double getLinkedWeight() {
        double d = 0;

        // Each entry's getWeight already includes its own linked objects, so the whole subtree is
        // counted once per level. An empty set gives 0.
        for (GWObject obj : getLinkedObjects()) {
            d += obj.getWeight();
        }

        return d;
    }

    // --- representations ---
    /**
     * Get the basic representation of the object. This is a very simple
     * representation by only exposing information that can be seen by
     * everyone.
     * 
     * @return basic object representation
     */
    public GWObjectRepresentation getRepresentation() {
        // A null feature vector makes toString print no description block.
        GWObjectRepresentation rep = new GWObjectRepresentation(getLocation(),
                getName(), null);
        return rep;
    }

    /**
     * Get a more detailed representation of this object.
     * 
     * @return detailed object representation
     */
    public GWObjectRepresentation getDetailedRepresentation() {

        // random error on the weight, gaussian with 5% of the weight as
        // standard deviation
        double error = getWeight() * 0.05 * MathUtils.getRandomGenerator()
                .nextGaussian();
        // create single value feature vector
        Object[] featureVector = { new Double(getWeight() + error) };

        // Fresh noise is drawn on every call, so repeated calls report different weights. Example:
        // weight 20 gives a standard deviation of 1.0. A weight of 0 gets no noise.
        GWObjectRepresentation rep = new GWObjectRepresentation(getLocation(),
                getName(), featureVector);
        return rep;
    }

    /**
     * Get a top view display of the object.
     * 
     * @return top view display representation
     */
    public GWObjectDisplay getDisplayRepresentation()  {

        // An object without an image filename uses the two-argument constructor, and the display
        // draws the default image for it.
        GWObjectDisplay rep = getImageFilename() == null
                ? new GWObjectDisplay(getName(), getLocation())
                : new GWObjectDisplay(getName(), getLocation(), getImageFilename());

        return rep;
    }

    // --- images ---
    /**
     * Get the byte array of a custom image
     * 
     * @return byte array of custom image
     */
    public byte[] getCustomImageBytes() {
        return m_imageBytes;
    }

    /**
     * An image can be attached to the object for display. This image can be
     * loaded with the method 'setCustomImage'.
     * 
     * @param customFilename
     * @param imageBytes
     */
    public void setCustomImage(String customFilename, byte[] imageBytes) {

        // The filename is stored even when imageBytes is null. hasCustomImage looks only at the
        // bytes, so the two can disagree.
        setImageFilename(customFilename);

        // set the image bytes
        m_imageBytes = imageBytes;
    }

    /**
     * Check to see if this object has an image attached to it. This method
     * works by simply looking at the image byte array field.
     * 
     * @return true when the image byte array is not null.
     */
    public boolean hasCustomImage() {

        // check if byte array is null
        if (m_imageBytes != null) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * The filename of the loaded image
     */
    public String getImageFilename() {
        return m_imageFilename;
    }

    /**
     * Set the filename of the image. This filename is used to represent a
     * reference to the image.
     * 
     * @param imageFilename
     */
    protected void setImageFilename(String imageFilename) {
        this.m_imageFilename = imageFilename;
    }

}
