package valrovio;

import valrovio.struct.GWCoordinate;

/**
 * Every representation carries a non-null coordinate, and subclasses must supply an XML-like
 * toString.
 */
abstract public class GWRepresentation {

    // ------ CLASS MEMBERS ------
    GWCoordinate m_coordinate = null;

    /**
     * A representation states the location of an object, agent, etc.
     * 
     * @param coordinate
     *        coordinate of which this representation holds
     * @throws IllegalArgumentException
     *         if the coordinate is null.
     */
    public GWRepresentation(GWCoordinate coordinate) {

        // This check makes getLocation never return null for any representation.
        if (coordinate == null) {
            throw new IllegalArgumentException(
                    "coordinate cannot be null.");
        }
        m_coordinate = coordinate;

    }

    /**
     * returns the coordinate of this representation
     * 
     * @return coordinate of representation
     */
    public GWCoordinate getLocation() {
        return m_coordinate;
    }

    /**
     * Returns a string representation of this instance presented in an XML
     * like structure.
     * 
     * @return string representation of this instance
     */
    @Override
    public abstract String toString();

}
