package valrovio;

import java.awt.Color;
import java.io.Serializable;
import java.util.List;

import valrovio.struct.GWCoordinate;
import valrovio.utils.MathUtils;

/**
 * Display information of an object in the Search and Rescue environment.
 */
public class GWObjectDisplay implements Serializable {

    // ---- variable declaration ---- \\
    private GWCoordinate m_location = null;
    private String m_imageFilename = null;
    private String m_name = null;
    private Color m_color = null;
    private List<GWCoordinate> m_visionArea = null;
    /**
     * A boxed Double is used so that null can mean "no status set". Only setStatusValue assigns
     * it.
     */
    private Double m_status = null;

    // ---- constructors ---- \\

    /**
     * Constructor for the GWObjectDisplay class.
     * 
     * @param name
     *        the name of the object
     * @param location
     *        the location of the object
     */
    public GWObjectDisplay(String name, GWCoordinate location) {

        // Only null is rejected here; an empty name is accepted, unlike GWObject.
        if (name == null) {
            throw new IllegalArgumentException(
                    "name cannot be null.");
        }

        if (location == null) {
            throw new IllegalArgumentException(
                    "location cannot be null.");
        }

        // set values
        m_name = name;
        m_location = location;
    }

    /**
     * Constructor for the GWObjectDisplay class.
     * 
     * @param name
     *        the name of the object
     * @param location
     *        the location of the object
     * @param imageFilename
     *        the image filename of the object
     */
    public GWObjectDisplay(String name, GWCoordinate location,
            String imageFilename) {
        // Chained constructors check in order: name, location, then imageFilename. The first
        // failure throws.
        this(name, location);
        // check for null
        if (imageFilename == null) {
            throw new IllegalArgumentException(
                    "imageFilename cannot be null.");
        }
        // set the value
        m_imageFilename = imageFilename;
    }

    /**
     * Constructor for the GWObjectDisplay class.
     * 
     * @param name
     *        the name of the object
     * @param location
     *        the location of the object
     * @param imageFilename
     *        the image filename of the object
     * @param visionArea
     *        the area the agent sees from its location as a List of
     *        coordinates
     */
    public GWObjectDisplay(String name, GWCoordinate location,
            String imageFilename, List<GWCoordinate> visionArea) {
        this(name, location, imageFilename);
        // check for null
        if (visionArea == null) {
            throw new IllegalArgumentException(
                    "visionArea cannot be null.");
        }

        // set the value
        m_visionArea = visionArea;
    }

    /**
     * Get name of the object
     * 
     * @return the name of the object
     */
    public String getName() {
        return m_name;
    }

    /**
     * Get location of the object
     * 
     * @return the location of the object
     */
    public GWCoordinate getLocation() {
        return m_location;
    }

    /**
     * Check to see if the object has an image
     * 
     * @return true when the object has an image
     */
    public boolean hasImage() {

        // With the three- or four-argument constructors this is always true, since they reject a
        // null filename.
        if (m_imageFilename != null) {
            return true;
        }
        else {
            return false;
        }

    }

    /**
     * Get the image filename of the object
     * 
     * @return the image filename of the object
     */
    public String getImageFilename() {
        return m_imageFilename;
    }

    /**
     * Get color of the object
     * 
     * @return the color of the object
     */
    public Color getColor() {
        return m_color;
    }

    /**
     * Check to see if the object has a limited vision
     * 
     * @return true when the object has a vision set
     */
    public boolean hasVisualArea() {

        // Only the four-argument constructor sets a vision area.
        if (m_visionArea != null) {
            return true;
        }
        else {
            return false;
        }

    }

    /**
     * Get the vision area of the object (if it has one)
     * 
     * @return the vision area of the objetc, null for none
     */
    public List<GWCoordinate> getVisualArea() {

        return m_visionArea;

    }

    /**
     * Check to see whether the object has a status value.
     */
    public boolean hasStatusValue() {
        if (m_status != null)
            return true;
        else
            return false;

    }

    /**
     * Get the status value of the object
     */
    public double getStatusValue() {
        // Unboxing a null status throws NullPointerException. Check hasStatusValue first.
        return m_status;
    }

    /**
     * Set the status value of the object.
     * 
     * @param statusValue
     *        The new status value.
     */
    public void setStatusValue(double statusValue) {

        // The check runs before the field is written. If it throws on the first call,
        // hasStatusValue stays false.
        MathUtils.rangeCheck(statusValue, 0.0, 1.0);

        m_status = statusValue;

    }

}
