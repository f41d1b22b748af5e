package valrovio;

import java.util.Collection;
import java.util.List;

import weka.core.Instance;

/**
 * Victim whose chance of moving is recomputed from its stats on every step. setStatGenerator must
 * be called before actions, representations or the value are requested.
 */
public class Victim extends RandomWalkingObject implements SearchTarget {

    int                     m_sensorRadius = 2;
    int                     m_age = 0;
    VictimStatGenerator     m_statGenerator = null;

    /**
     * Create a victim (human being).  There are no special actions associated with the Victim.
     *
     * @param name
     * @param weight
     * @param imageFilename
     * @param age
     */
    public Victim( String name, double weight, String imageFilename, int age ) {
        this( name, weight, imageFilename, age, 2 );
    }

    /**
     *
     * @param name
     * @param weight
     * @param imageFilename
     * @param age           (age in years)
     * @param sensorRadius  (radius within which nearby agents are detected)
     */
    public Victim( String name, double weight, String imageFilename, int age, int sensorRadius ) {
        // Starting probability 1; getNextAction overwrites it on every call.
        super(name, weight, 1.);

        setImageFilename(imageFilename);
        m_sensorRadius = sensorRadius;
        m_age = age;
    }

    public int getAge() {
        return m_age;
    }

    public void setStatGenerator(VictimStatGenerator statGenerator) {
        m_statGenerator = statGenerator;
    }

    @Override
    public GWObjectRepresentation getDetailedRepresentation() {

        // The feature vector holds one Double per attribute, in attribute order, from the victim's
        // unlabeled stats.
        Instance inst  = m_statGenerator.getVictimUnlabeledStats();
        Double[] featureVector = new Double[ inst.numAttributes() ];
        for (int attIdx = 0; attIdx < featureVector.length; attIdx++) {
            featureVector[attIdx] = new Double(inst.value(attIdx));
        }
        GWObjectRepresentation rep = new GWObjectRepresentation(getLocation(), getName(), featureVector);
        return rep;
    }

    @Override
    public GWObjectDisplay getDisplayRepresentation() {

       GWObjectDisplay displayRep = super.getDisplayRepresentation();
       // The status shown in the display is the percent of life remaining.
       displayRep.setStatusValue(m_statGenerator.getPercentLifeRemaining());
       return displayRep;
    }

    @Override
    public Action getNextAction(int currentTime) {

        // Compute the new probability of moving from the injury severity
        // and the current survival probability
        if ( m_statGenerator.getConsciousnessLevel(currentTime) ==
                VictimStatGenerator.ConsciousnessLevel.CONSCIOUS )
        {
            // Severity is normalized against a maximum of 5. Severity 2 with survival 0.5 gives
            // 0.6 * 0.5 * 0.8 = 0.24. Severity 5 gives 0, so the victim never moves.
            double percentInjured = (5. - m_statGenerator.getInjurySeverity()) / 5.; // normalize by the max. injury severity
            double probSurvival = m_statGenerator.getSurvivalProbability(currentTime);
            m_probOfMakingMove = percentInjured * probSurvival * 0.8;  // 80% max. prob.
        } else {
            m_probOfMakingMove = 0.;
        }

        // Stay still while any agent is within sensor range
        List<GWCellRepresentation> surroundings = this.getWorld().getSurroundings(this, m_sensorRadius);
        // Any agent within m_sensorRadius cells makes the victim stay put. This check runs after
        // the probability update, so that update happens every step.
        Collection<GWObjectRepresentation> surroundingObjects =
                GWCellRepresentation.getObjects(surroundings);
        for ( GWObjectRepresentation obj : surroundingObjects ) {
            if ( obj.isAgent() ) {
                return null;   // no-op action
            }
        }

        // Return a random move action
        return super.getNextAction(currentTime);
    }

    /**
     * The value of the Victim is 1 if living and 0 otherwise.
     * @return 1.0 if living, 0.0 otherwise
     */
    @Override
    public double getValue() {
        // Only DEAD gives 0, so an unconscious victim still counts as 1. This call takes no time
        // argument, unlike getNextAction.
        if (m_statGenerator.getConsciousnessLevel() == VictimStatGenerator.ConsciousnessLevel.DEAD) {
            return 0.;
        }
        return 1.;
    }
}
