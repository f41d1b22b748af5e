/*
 * Lists every action an agent can ask for: a no-op, plus move, sense, pick up and drop off, each
 * in one of four compass directions. opposite() pairs each move with the move that undoes it, and
 * swaps pickup and dropoff in the same direction.
 */
package valrovio;

public enum Action {
	NOOP,
	MOVE_NORTH,
	MOVE_EAST,
	MOVE_SOUTH,
	MOVE_WEST,
	SENSE_NORTH,
	SENSE_EAST,
	SENSE_SOUTH,
	SENSE_WEST,
	PICKUP_NORTH,
	PICKUP_EAST,
	PICKUP_SOUTH,
	PICKUP_WEST,
	DROPOFF_NORTH,
	DROPOFF_EAST,
	DROPOFF_SOUTH,
	DROPOFF_WEST;
	
	
	public Action opposite() {
       switch (this) {
       case MOVE_NORTH:
    	   return MOVE_SOUTH;
       case MOVE_EAST:
    	   return MOVE_WEST;
       case MOVE_SOUTH:
    	   return MOVE_NORTH;
       case MOVE_WEST:
    	   return MOVE_EAST;
       case PICKUP_NORTH:
    	   return DROPOFF_NORTH;
       case PICKUP_EAST:
    	   return DROPOFF_EAST;
       case PICKUP_SOUTH:
    	   return DROPOFF_SOUTH;
       case PICKUP_WEST:
    	   return DROPOFF_WEST;
       case DROPOFF_NORTH:
    	   return PICKUP_NORTH;
       case DROPOFF_EAST:
    	   return PICKUP_EAST;
       case DROPOFF_SOUTH:
    	   return PICKUP_SOUTH;
       case DROPOFF_WEST:
    	   return PICKUP_WEST;
       // NOOP and all four SENSE actions reach this branch, so callers of opposite() must handle a
       // null result.
       default:
    	   return null;
       }
	}
}
