package valrovio;

/**
 * An object that implements this interface can be searched for
 * by an Agent.  It returns the value of the object when found,
 * which is part of the scoring.
 */
public interface SearchTarget {

    /**
     * @return the value of this object that is part of the scoring
     * scheme defined in the ValroVio simulator.
     */
    public double getValue();
}
