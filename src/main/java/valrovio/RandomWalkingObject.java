package valrovio;

import valrovio.utils.MathUtils;

/**
 * This class represents a GridWorldObject that selects its actions using
 * a Random Walk with probability m_probOfMakingMove.
 */
public class RandomWalkingObject extends AutonomousObject {

    double m_probOfMakingMove = 0.;
    /**
     * Only updated when a move is chosen. Staying still keeps the last move for the reversal
     * check.
     */
    Action m_lastAction = null;

    public RandomWalkingObject(String name, double weight,
            double probOfMakingMove) {
        super(name, weight);

        m_probOfMakingMove = probOfMakingMove;
    }

    /**
    * With probability m_probOfMakingMove, choose a random action, avoiding
    * an immediate reversal of the last action.
    */
    @Override
    public Action getNextAction(int currentTime) {

        double randValue = MathUtils.getRandomGenerator().nextDouble();
        int numActions = numActions();

        // Example: with probability 0.25, a draw of 0.2 picks a move and a draw of 0.3 returns
        // null.
        if (  (numActions > 0) && (randValue <= m_probOfMakingMove) ) {

            // Pick a random valid action
            int randomActionIdx =
                    MathUtils.getRandomGenerator().nextInt(numActions);

            // If the selected action is simply the opposite of the
            // last action (ie. going back and forth between two states),
            // then pick another random action that isn't that action
            if ( m_actions.get(randomActionIdx).opposite() == m_lastAction ) {
                // Adds an offset of 1 to numActions-1 modulo numActions, so the reversing index is
                // never picked again. Example: numActions 4, index 2, offset 1 gives (2+1+1)%4 =
                // 0.
                randomActionIdx = ( randomActionIdx + 1 +
                        MathUtils.getRandomGenerator().nextInt(numActions-1) ) %
                        numActions;
            }

            // Remember the action type for next method call
            m_lastAction = m_actions.get(randomActionIdx);

            return m_actions.get(randomActionIdx);
        }

        // null means no action this step.
        return null;
    }

    @Override
    public void notifyActionStatus( String status ) {
        // RandomWalkingObject is not interested in this information
    }

    @Override
    public void notifyScore( double score ) {
        // RandomWalkingObject is not interested in this information
    }

}
