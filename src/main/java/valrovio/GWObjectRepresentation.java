package valrovio;

import valrovio.struct.GWCoordinate;

/**
 * Class to represent an object. An object can also be represented derived by
 * its feature vector or a description in some form or another. This
 * description can be used later on by GWAgent to recognize certain objects.
 */
public class GWObjectRepresentation extends GWRepresentation {

    // --- CLASS MEMBERS --- \\

    // this value is unique for each object in the domain
    // for identifying an object, but not unique in the agent's
    // environment.
    String m_name = "";

    // feature vector describing the object, may be null
    Object[] m_featurevector = null;

    // flag to indicate this is an agent and not a pure object
    boolean m_isAgent = false;

    // --- METHODS --- \\
    /**
     * Constructor.
     * 
     * @param name
     *        name of the object
     * @throws IllegalArgumentException
     *         When name is empty
     */
    public GWObjectRepresentation(GWCoordinate coordinate, String name,
            Object[] featureVector) {

        // The superclass rejects a null coordinate before the name is checked, so a call with both
        // invalid reports the coordinate.
        super(coordinate);
        if (name == null || name.length() == 0) {
            throw new IllegalArgumentException(
                    "name cannot be empty or null.");
        }
        m_name = name;
        // Stored as given, without copying. Null is allowed and means toString prints no
        // description block.
        m_featurevector = featureVector;
    }

    /**
     * Constructor that also sets the agent flag.
     * 
     * @param coordinate
     * @param name
     * @param featureVector
     * @param isAgent
     */
    public GWObjectRepresentation(GWCoordinate coordinate, String name,
            Object[] featureVector, boolean isAgent) {
        this(coordinate, name, featureVector);
        m_isAgent = isAgent;
    }

    /**
     * Get the name of the object. This value is unique for the world.
     * 
     * @return name of the object
     */
    public String getName() {
        return m_name;
    }

    /**
     * Get the feature vector of this object. This is the set of single
     * variables that shows the features of this object in an abstract
     * representation. The meaning of the vector is not defined here, but is
     * the same for all objects in the same class (typeset).
     * This vector can be used for categorizing, clustering and etc. but it
     * does not uniquely identify an object like the getName() method.
     * 
     * @return feature vector of the object
     */
    public Object[] getFeatureVector() {
        return m_featurevector;
    }

    public boolean isAgent() {
        return m_isAgent;
    }

    /**
     * Example for an agent with vector {3.5}: "<agent> <name>a1</name> " + location XML + "
     * <description> <featurevector> <value>3.5</value> </featurevector> </description> </agent>".
     * Names and values are inserted without escaping.
     */
    @Override
    public String toString() {

        String str = "";

        // object or agent
        str += isAgent() ? "<agent> " : "<object> ";

        // name
        str += "<name>" + m_name + "</name> ";

        // coordinate
        str += getLocation().toXML() + " ";

        // description?
        if (m_featurevector != null) {
            str += "<description> ";

            // feature vector
            str += "<featurevector> ";
            // Elements are converted by string concatenation, so a null element prints "null".
            for (Object o : m_featurevector) {
                str += "<value>" + o + "</value> ";
            }
            str += "</featurevector> ";

            str += "</description> ";
        }

        // the end
        str += isAgent() ? "</agent>" : "</object>";

        return str;

    }

}
