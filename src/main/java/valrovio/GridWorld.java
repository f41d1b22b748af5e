package valrovio;

import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import valrovio.struct.GWCoordinate;
import valrovio.struct.UnitWall;

/**
 * GridWorld represents a temporal world in which objects can exist. The world
 * provides physics for the objects and control over their interactions with the
 * world.
 */
public class GridWorld {

	private int m_xDimension;
	private int m_yDimension;
	private int m_initialXGPS;
	private int m_initialYGPS;

	/** Contains the walls in the world. */
	private Set<UnitWall> m_walls;

	/**
	 * Maps coordinates to every wall that connects to that "cell". Cells can be
	 * surrounded by a maximum of 4 walls, so the walls are stored as a 4
	 * element array, NESW, and an entry is null if there is no wall in that
	 * direction.
	 */
	private HashMap<GWCoordinate, UnitWall[]> m_coordinateToWalls;

	private List<GWObject> m_objects;
	private List<AutonomousObject> m_autonomousObjects;
	private List<AgentBody> m_agents;
	private HashMap<GWCoordinate, GWObject> m_coordinateToObject;

	/**
	 * Cached representation of the adjacency lists. Only computed when
	 * some request calls getGridCellAdjacencyLists(); dropped when a wall is added.
	 */
	HashMap<GWCoordinate, Collection<GWCoordinate>> m_gridCellAdjacencyLists = null;

	// Keep a mapping for marked cells
	HashMap<GWCoordinate, String> m_markedCells;

	// Goal locations
	Set<GWCoordinate> m_goals;

	/**
	 * The supported directions of movement.
	 */
	public static enum Direction {
		/**
		 * Declaration order is NESW, and ordinal() indexes the wall arrays and wall vectors, so
		 * reordering these constants breaks every wall lookup.
		 */
		NORTH, EAST, SOUTH, WEST;

		public Direction opposite() {
			switch (this) {
			case NORTH:
				return SOUTH;
			case EAST:
				return WEST;
			case SOUTH:
				return NORTH;
			case WEST:
				return EAST;
			}
			// Unreachable for the four constants; the compiler still requires a return after the
			// switch.
			return NORTH;
		}

		public static int numDirections() {
			// Sizes the per-cell wall arrays, so it must equal values().length.
			return 4;
		}
	}

	/**
	 * Creates a new GridWorld.
	 * 
	 * @param xDimension
	 *            The width of the world, must be >= 1.
	 * @param yDimension
	 *            The length of the world, must be >= 1.
	 */
	public GridWorld(int xDimension, int yDimension) {
		m_walls = new HashSet<UnitWall>();
		m_coordinateToWalls = new HashMap<GWCoordinate, UnitWall[]>();

		m_objects = new ArrayList<GWObject>();
		m_autonomousObjects = new ArrayList<AutonomousObject>();
		m_agents = new ArrayList<AgentBody>();
		m_coordinateToObject = new HashMap<GWCoordinate, GWObject>();

		m_markedCells = new HashMap<GWCoordinate, String>();
		m_goals = new HashSet<GWCoordinate>();

		// Valid coordinates are then x in 0..xDimension-1 and y in 0..yDimension-1. Zero or
		// negative sizes throw after the collections have been created.
		if (xDimension >= 1 && yDimension >= 1) {
			m_xDimension = xDimension;
			m_yDimension = yDimension;
		} else {
			throw new IllegalArgumentException(
					"xDimension and yDimension must be <= 1.");
		}
	}

	/**
	 * Adds an agent's body to the world, at the given location, and adds the
	 * agent to the world's list of agents.
	 */
	public void addAgent(AgentBody agent, GWCoordinate location) {
		// addObject runs first, so an invalid or occupied location throws before the agent enters
		// m_agents.
		addObject(agent, location);

		// There is currently no way to guarantee that the agent isn't in the
		// list
		// already.
		m_agents.add(agent);
	}

	/**
	 * Adds an autonomous object to the world at the given location, and adds
	 * the object to the world's list of autonomous objects.
	 */
	public void addAutonomousObject(AutonomousObject aobj,
			GWCoordinate location) {
		// addObject runs first, so a rejected location throws before the object enters
		// m_autonomousObjects.
		addObject(aobj, location);

		// There is currently no way to guarantee that the autonomous object
		// isn't in the list already.
		m_autonomousObjects.add(aobj);
	}

	/**
	 * Adds an object to the world at the given location.
	 */
	public void addObject(GWObject obj, GWCoordinate location) {
		// Both checks come before any change, so a rejected object and the world are left
		// untouched.
		if (!isLocationValid(location))
			throw new IllegalArgumentException("location is invalid.");
		if (isLocationOccupied(location))
			throw new IllegalArgumentException("location is occupied.");

		obj.setWorld(this);
		obj.setLocation(location);
		m_coordinateToObject.put(location, obj);

		// There is currently no way to guarantee that the object isn't in the
		// list
		// already.
		m_objects.add(obj);
	}

	/**
	 * Removes an object from the world.
	 * 
	 * @param obj
	 *            The object to remove.
	 */
	public void removeObject(GWObject obj) {
		// Start with objects linked to this object.
		if (obj.hasLinkedObjects()) {
			// Linked objects are removed first, each through this same method. In each recursive
			// call the linked object is detached from its host.
			Set<GWObject> linkedObjects = obj.getLinkedObjects();
			for (GWObject linkedObject : linkedObjects) {
				removeObject(linkedObject);
			}
		}

		// A linked object is detached from its host instead of the location index
		if (obj.isLinked()) {
			// Carried objects are not in the location index, because pickup takes them out, so
			// they are detached from the host instead.
			GWObject host = obj.getLinkHost();
			host.unlinkObject(obj);
		} else {
			// Remove me from the location index
			GWCoordinate location = obj.getLocation();
			m_coordinateToObject.remove(location);
		}

		// Null the location and remove me from the object lists
		obj.setLocation(null);

		// Mirrors what addAgent and addAutonomousObject put into the typed lists. m_objects holds
		// every added object.
		if (obj instanceof AgentBody) {
			m_agents.remove(obj);
		}

		if (obj instanceof AutonomousObject) {
			m_autonomousObjects.remove(obj);
		}

		m_objects.remove(obj);
	}

	/**
	 * Gets the number of agents in the gridworld.
	 * 
	 * @return The number of agents in the gridworld.
	 */
	public int getNumAgents() {
		return m_agents.size();
	}
	
	/**
	 * Gets the number of autonomous objects in the gridworld.
	 * 
	 * @return The number of autonomous objects in the gridworld.
	 */
	public int getNumAutonomousObjects() {
		return m_autonomousObjects.size();
	}
	
	
	/**
	 * Gets the number of objects in the gridworld.
	 * 
	 * @return The number of objects in the gridworld.
	 */
	public int getNumObjects(){
		return m_objects.size();
	}

	/**
	 * @return All walls in the gridworld.
	 */
	public Collection<UnitWall> getWalls() {
		// Returns the live set, so changes made by callers change the world's walls.
		return m_walls;
	}

	/**
	 * @return All objects in the gridworld.
	 */
	public Collection<GWObject> getObjects() {
		// Returns the live list, including carried objects that are not in the location index.
		return m_objects;
	}

	/**
	 * @return The width of the world.
	 */
	public int getXDimension() {
		return m_xDimension;
	}

	/**
	 * @return The length of the world.
	 */
	public int getYDimension() {
		return m_yDimension;
	}

	/**
	 * @param c
	 *            Starting coordinate.
	 * @param direction
	 *            The cardinal direction to move, relative to c.
	 * @return The object in the indicated direction from the given coordinate
	 *         or null if there is none.
	 */
	public GWObject getAdjacentObject(GWCoordinate c, Direction direction) {
		return getObject(getRelativeLocation(c, direction));
	}

	/**
	 * @param c
	 *            The coordinate to look up.
	 * @return The object at the given coordinate or null if there is none.
	 */
	private GWObject getObject(GWCoordinate c) {
		return m_coordinateToObject.get(c);
	}

	/**
	 * Adds a wall in the world, recording it for the grid squares on both
	 * sides of it.
	 * 
	 * @param newWall
	 *            The wall to add.
	 */
	public void addWall(UnitWall newWall) {
		// Do nothing if the wall is already in the world.
		if (hasWall(newWall)) {
			return;
		}

		// m_walls and m_coordinateToWalls change together. hasWall(UnitWall) reads the set, while
		// the direction queries read the map.
		m_walls.add(newWall);
		// The cached adjacency lists no longer hold; they are rebuilt on the next request.
		m_gridCellAdjacencyLists = null;

		// A wall is either south of a cell or west of a cell
		Direction direction = newWall.isHorizontal() ? Direction.SOUTH
				: Direction.WEST;

		// Get the cell that this wall is south/west of
		UnitWall[] walls = m_coordinateToWalls.get(newWall.getSWPoint());
		// The wall goes into the SOUTH or WEST slot of its SW cell, and into the NORTH or EAST
		// slot of the neighbour on its other side.
		if (walls == null) {
			walls = new UnitWall[Direction.numDirections()];
			// Only one wall per direction
			walls[direction.ordinal()] = newWall;
			m_coordinateToWalls.put(newWall.getSWPoint(), walls);
		} else {
			// This array may already hold the cell's other walls, so only this one slot is
			// written.
			walls[direction.ordinal()] = newWall;
		}

		// Get the cell that this wall is north/east of
		GWCoordinate otherGridSquare = getRelativeLocation(newWall.getSWPoint(),
				direction);
		// Only the neighbour is range-checked. The SW cell above is keyed even when it lies
		// outside the grid, so a wall on the top edge still gives the cell beneath it a NORTH
		// entry.
		if (isLocationValid(otherGridSquare)) {
			walls = m_coordinateToWalls.get(otherGridSquare);
			if (walls == null) {
				walls = new UnitWall[Direction.numDirections()];
				// Only one wall per direction
				walls[direction.opposite().ordinal()] = newWall;
				m_coordinateToWalls.put(otherGridSquare, walls);
			} else {
				walls[direction.opposite().ordinal()] = newWall;
			}
		}
	}

	/**
	 * @param c
	 *            Starting coordinate.
	 * @param direction
	 *            The cardinal direction to move, relative to c.
	 * @return True if there is a wall in the given direction from the given
	 *         coordinate, false otherwise.
	 */
	public boolean hasWall(GWCoordinate c, Direction direction) {
		// Indexes by ordinal. This relies on the NESW order of Direction matching the wall slots.
		boolean[] wallVector = getWallVector(c);
		return wallVector[direction.ordinal()];

	}

	/**
	 * Gets if the given wall is within the world.
	 * 
	 * @return True if there is a wall that splits the neighborhood, false
	 *         otherwise.
	 */
	public boolean hasWall(UnitWall wall) {
		return m_walls.contains(wall);
	}

	/**
	 * Gets if the given wall is within the world.
	 * 
	 * @return True if there is a wall that splits the neighborhood, false
	 *         otherwise.
	 */
	public boolean hasWall(GWCoordinate start, GWCoordinate end) {
		// Adjacent points form one unit wall. Longer spans are split by makeWalls and count only
		// when every unit piece is present. An empty split gives true, and any exception gives
		// false.
		if (GWCoordinate.isAdjacent(start, end)) {
			return hasWall(new UnitWall(start, end));
		} else {
			try {
				// Make constituent walls
				List<UnitWall> walls = UnitWall.makeWalls(start, end);
				for (UnitWall wall : walls) {
					if (!hasWall(wall)) {
						return false;
					}
				}
				return true;
			} catch (Exception e) {
				return false;
			}

		}
	}

	/**
	 * Gets walls in the 4 cardinal directions surrounding a grid cell. North,
	 * East, South, West. If there is a wall in the given direction from the
	 * given location the boolean is true at the position of the direction.
	 * 
	 * @return An array where NESW are mapped to 0-3 and each element is true if
	 *         there is a wall, false otherwise.
	 */
	public boolean[] getWallVector(GWCoordinate c) {
		// A cell with no wall entry gets an all-false vector. A new array is built on every call,
		// so callers may change it freely.
		UnitWall[] walls = m_coordinateToWalls.get(c);
		if (walls == null) {
			return new boolean[Direction.numDirections()];
		} else {
			boolean[] wallVector = new boolean[Direction.numDirections()];
			wallVector[0] = walls[0] != null;
			wallVector[1] = walls[1] != null;
			wallVector[2] = walls[2] != null;
			wallVector[3] = walls[3] != null;
			return wallVector;
		}
	}

	/**
	 * Makes a movement step from the given location in the given direction.
	 * Neither the bounds of the grid world nor walls are checked.
	 * 
	 * @param location
	 *            The starting location.
	 * @param direction
	 *            The direction to move from that location.
	 * @return The adjacent location in the given direction.
	 */
	protected static GWCoordinate getRelativeLocation(GWCoordinate location,
			Direction direction) {
		int xOffset = 0;
		int yOffset = 0;

		// Get direction offset
		switch (direction) {
		case NORTH:
			yOffset = 1;
			break;
		case EAST:
			xOffset = 1;
			break;
		case SOUTH:
			yOffset = -1;
			break;
		case WEST:
			xOffset = -1;
			break;
		}

		return new GWCoordinate(location.getX() + xOffset, location.getY()
				+ yOffset);
	}

	/**
	 * Gets the direction from the start coordinate to the target coordinate.
	 * @param startLocation
	 * @param targetLocation
	 */
	protected static Direction getRelativeDirection(GWCoordinate startLocation, GWCoordinate targetLocation){
		// There are three cases
		
		// x values match
		if(GWCoordinate.sameX(startLocation, targetLocation)){
			if(startLocation.getY() < targetLocation.getY()){
				return Direction.NORTH;
			}else if(startLocation.getY() > targetLocation.getY()){
				return Direction.SOUTH;
			}else{
				return null;
			}
		// y values match
		}else if(GWCoordinate.sameY(startLocation, targetLocation)){
			if(startLocation.getX() < targetLocation.getX()){
				return Direction.EAST;
			}else if(startLocation.getX() > targetLocation.getX()){
				return Direction.WEST;
			}else{
				return null;
			}
		// not adjacent
		}else{
			throw new IllegalArgumentException("Coordinates must be adjacent.");
		}
	}
	
	/**
	 * Gets if a block exists at a given location.
	 * 
	 * @param c
	 *            The coordinate to check.
	 * @return True if a block exists at c, false if there's no block.
	 */
	private boolean isLocationOccupied(GWCoordinate c) {
		GWObject obj = getObject(c);
		if (obj != null) {
			return true;
		}
		return false;
	}

	/**
	 * Returns if the given location is valid.
	 * 
	 * @param c
	 *            The location on the board.
	 */
	public boolean isLocationValid(GWCoordinate c) {
		double x = c.getX();
		double y = c.getY();

		// For a 5 by 4 world, x 0..4 and y 0..3 are valid; (5,0) and (0,-1) are not.
		if (x >= 0 && x < m_xDimension && y >= 0 && y < m_yDimension) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * A method used to fulfill a request to move the agent's body to a new
	 * location. Requests that can be fulfilled return true, while requests that
	 * cannot be fulfilled return false. There is no penalty associated with an
	 * unfulfilled request.
	 * 
	 * @param direction
	 *            The cardinal direction to move from the body's current
	 *            location.
	 * @return True if the agent was moved, false otherwise.
	 */
	public boolean requestMove(GWObject obj, Direction direction) {
		// Only linkable objects can move, and a carried one moves only with its carrier
		if (!obj.isLinkable() || obj.isLinked()) {
			return false;
		}

		// Every check comes before any change, so a refused move leaves obj and the index as they
		// were. The order is bounds, then a wall on the current cell's side, then occupancy.
		GWCoordinate location = obj.getLocation();
		GWCoordinate newLocation = getRelativeLocation(location, direction);

		// Move is valid if new location is on board.
		if (!isLocationValid(newLocation)) {
			return false;
		}

		// Move is invalid if wall is in the way
		if (hasWall(location, direction)) {
			return false;
		}

		// Move is invalid if location is occupied
		if (isLocationOccupied(newLocation)) {
			return false;
		}

		// Move the parent
		obj.setLocation(newLocation);
		// Only the host is keyed in the index. Its old key is dropped before the new one is put.
		m_coordinateToObject.remove(location);
		m_coordinateToObject.put(newLocation, obj);

		// Move all linked objects, they don't need to check, they're coming
		// along
		Set<GWObject> linkedObjs = obj.getLinkedObjects();
		// Carried objects are outside the index, so only their stored location follows the host.
		for (GWObject linkedObj : linkedObjs) {
			linkedObj.setLocation(newLocation);
		}

		return true;
	}

	/**
	 * Processes a request to scan the gridsquare in front of the agent body.
	 * This requires scanning in the adjacent grid square and returning a
	 * representation of the object that is in the grid square, if present.
	 * 
	 * @param obj
	 *            The object that is scanning.
	 * @param direction
	 *            The direction to the square containing the object to be
	 *            scanned.
	 */
	public GWObjectRepresentation requestDetailedScan(GWObject obj,
			Direction direction) {
		// Scanning is invalid if a wall is in the way
		GWCoordinate location = obj.getLocation();

		// Scanning is only for surrounding grid cells, not others. If there's a
		// wall there, you can't see it.
		if (hasWall(location, direction)) {
			return null;
		}

		GWCoordinate scanLocation = getRelativeLocation(location, direction);

		if (!isLocationValid(scanLocation)) {
			return null;
		}

		// Returns null for a wall, an off-grid cell or an empty cell. Carried objects are not in
		// the index and cannot be scanned.
		if (!isLocationOccupied(scanLocation)) {
			return null;
		}

		GWObject objToScan = getObject(scanLocation);
		if (objToScan == null) {
			return null;
		}

		return objToScan.getDetailedRepresentation();
	}

	/**
	 * Fulfills a request to pick up an adjacent (NESW) object.
	 * 
	 * @param obj
	 *            The object making the request.
	 * @param direction
	 *            The direction of the object
	 * @return True if the agent successfully picked up the object, false
	 *         otherwise.
	 */
	public boolean requestPickup(GWObject obj, Direction direction) {
		// Picking up is invalid if a wall is in the way
		GWCoordinate location = obj.getLocation();

		// Picking up objects is only for surrounding grid cells, not others. If
		// there's a wall there, you can't see it.
		if (hasWall(location, direction)) {
			return false;
		}

		GWCoordinate pickupLocation = getRelativeLocation(location, direction);

		if (!isLocationValid(pickupLocation)) {
			return false;
		}

		if (!isLocationOccupied(pickupLocation)) {
			return false;
		}

		GWObject objToPickup = getObject(pickupLocation);
		// Non-null here because the occupancy check passed. Non-linkable objects, such as
		// immovable ones, are refused.
		if (!objToPickup.isLinkable()) {
			return false;
		}

		boolean pickedUpObject = obj.linkObject(objToPickup);

		// Remove the picked up object from the world's view
		if (pickedUpObject) {
			// Only when linkObject accepted it, the object takes the carrier's coordinate and
			// leaves the index, which frees its old cell. It stays in m_objects.
			objToPickup.setLocation(location);
			m_coordinateToObject.remove(pickupLocation);
		}

		return pickedUpObject;
	}

	/**
	 * Fulfills a request to drop off an attached object in a given direction.
	 * 
	 * @param obj
	 *            The object carrying the linked object.
	 * @param direction
	 *            The direction to drop the object in.
	 * @return True if an object was dropped off, false otherwise.
	 */
	public boolean requestDropoff(GWObject obj, Direction direction) {
		// With nothing carried there is nothing to drop.
		if (!obj.hasLinkedObjects()) {
			return false;
		}

		GWCoordinate location = obj.getLocation();

		// Dropoff is invalid if wall is in the way
		if (hasWall(location, direction)) {
			return false;
		}

		GWCoordinate dropoffLocation = getRelativeLocation(location, direction);

		if (!isLocationValid(dropoffLocation)) {
			return false;
		}

		if (isLocationOccupied(dropoffLocation)) {
			return false;
		}

		// Get this object
		GWObject objToDropoff = obj.getLinkedObjects().iterator().next();

		// Add it back
		objToDropoff.setLocation(dropoffLocation);
		// The dropped object is the first one the linked set's iterator returned. It rejoins the
		// index at the target cell before it is unlinked.
		m_coordinateToObject.put(dropoffLocation, objToDropoff);
		obj.unlinkObject(objToDropoff);

		return true;
	}

	/**
	 * Calculates and returns the adjacency list representation of the gridworld
	 * as a Map from grid coordinates to Collections of the adjacent grid
	 * cells that are reachable without crossing a wall.
	 * 
	 * @return A map of grid coordinates to collections of other coordinates
	 *         adjacent to the key.
	 */
	protected HashMap<GWCoordinate, Collection<GWCoordinate>> getGridCellAdjacencyLists() {
		// Built on the first call and reused until a wall is added; callers receive the cached map
		// itself.
		// Every in-grid cell gets a key, with an empty list if no neighbour is open. In a 1 by 1
		// world the only cell maps to an empty list.
		if (m_gridCellAdjacencyLists == null) {
			m_gridCellAdjacencyLists = new HashMap<GWCoordinate, Collection<GWCoordinate>>();

			for (int i = 0; i < m_xDimension; ++i) {
				for (int j = 0; j < m_yDimension; ++j) {
					// Create the cell
					GWCoordinate sourceCell = new GWCoordinate(i, j);

					// Collect reachable destinations
					ArrayList<GWCoordinate> adjacentCells = new ArrayList<GWCoordinate>();

					// Go NESW
					for (Direction direction : Direction.values()) {
						// If there is no wall in the given direction, try to get
						// the adjacent cell.
						if (!hasWall(sourceCell, direction)) {
							GWCoordinate adjacentCell = getRelativeLocation(
									sourceCell, direction);
							// If it is a valid location, add it to the adjacency
							// list
							if (isLocationValid(adjacentCell)) {
								adjacentCells.add(adjacentCell);
							}
						}
					}

					// Put in the HashMap
					m_gridCellAdjacencyLists.put(sourceCell, adjacentCells);
				}
			}
		}
		return m_gridCellAdjacencyLists;
	}

	/**
	 * Calculates and returns the center of the given grid cell.
	 * 
	 * @param c
	 *            The grid cell center to calculate.
	 * @return A Point2D of the center of the grid cell.
	 */
	protected static Point2D getCenterOfGridCell(GWCoordinate c) {
		// Cell (2,3) has its center at (2.5,3.5). Walls lie on the integer grid lines around it.
		return new Point2D.Double(c.getX() + .5, c.getY() + .5);
	}

	
	/**
	 * Gets a list of coordinates that are currently visible. It uses other gridworld calls to determine this and is decoupled
	 * from the bot.
	 */
	public List<GWCoordinate> getVisibleSurroundingGrid(GWObject obj, int delta){
		// The same delta is used on both axes. Delta 1 inspects up to a 3 by 3 square, and delta 0
		// only obj's own cell.
		List<GWCoordinate> surroundingGridCells =  getVisibleSurroundingGrid(obj.getLocation(), delta, delta);
		
		return surroundingGridCells;
	}
	
	/**
	 * Gets a list of cell representations around a given unit of delta size from the current location.
	 * @param obj The object whose surroundings are required.
	 * @param delta Distance from giving cell.
	 * @return The surroundings as a list of cells
	 */
	public List<GWCellRepresentation> getSurroundings(GWObject obj, int delta){
		// These are visible.
		List<GWCoordinate> surroundingGridCells =  getVisibleSurroundingGrid(obj.getLocation(), delta, delta);
		
		List<GWCellRepresentation> surroundings = new ArrayList<GWCellRepresentation>();
		// One representation per visible cell, in the same x-major order.
		for(GWCoordinate c : surroundingGridCells){
			surroundings.add(getCellRepresentation(c));
		}
		
		return surroundings;
	}
	
	
	
	/**
	 * Gets a representation of the given gridworld cell.
	 * @param c The coordinate of the cell.
	 * @return A representation of the given cell.
	 */
	private GWCellRepresentation getCellRepresentation(GWCoordinate c){
		// What's on the cell?
		GWObject obj = getObject(c);
		// Is it marked?
		boolean hasMarker = isMarkedLocation(c);
		
		GWCellRepresentation cell = null;
		// The branches pick the constructor overload that matches which of object and mark are
		// present. Carried objects are outside the index, so they never appear here.
		if(obj == null && !hasMarker){
			cell = new GWCellRepresentation(c, getWallVector(c));
		}else if(obj != null && !hasMarker){
			cell = new GWCellRepresentation(c, getWallVector(c), obj.getRepresentation());
		}else if(obj == null && hasMarker){
			cell = new GWCellRepresentation(c, getWallVector(c), getMark(c));
		}else{
			cell = new GWCellRepresentation(c, getWallVector(c), obj.getRepresentation(), getMark(c));
		}
		
		return cell;
	}
	
	// --------------------------------------------------------------
	// Marked locations
	// --------------------------------------------------------------
	
	/**
	 * Marks a location with a message. When retrieved from GWCellRepresentations the mark will be shared with all versions.
	 * @param coordinate The location to mark.
	 * @param marker The string to insert onto the mark.
	 */
	public void markLocation(GWCoordinate coordinate, String marker){
		// Check valid.
		if(!isLocationValid(coordinate))
			throw new IllegalArgumentException("coordinate is an invalid coordinate on the gridworld.");
		
		// A later mark replaces the earlier one. A null marker still counts as marked for
		// isMarkedLocation, while getMark returns null.
		m_markedCells.put(coordinate, marker);
	}
	
	/**
	 * Gets if the given coordinate is marked.
	 * @param coordinate The coordinate to check.
	 * @return True if the given coordinate is marked.
	 */
	public boolean isMarkedLocation(GWCoordinate coordinate){
		return m_markedCells.containsKey(coordinate);
	}
	
	/**
	 * Gets the mark at a given location.
	 * @param coordinate The coordinate to check.
	 * @return The marker at the given coordinate or null if that coordinate is not marked.
	 */
	public String getMark(GWCoordinate coordinate){
		return m_markedCells.get(coordinate);
	}
	
	/**
	 * Gets all marked locations in the gridworld.
	 * @return The marked locations in the gridworld, may be empty.
	 */
	public HashMap<GWCoordinate, String> getMarkedLocations(){
		// Returns the live map rather than a copy, so changes through it alter the world's marks.
		return m_markedCells;
	}
	
	// --------------------------------------------------------------
	// Goal locations
	// --------------------------------------------------------------
	
	/**
	 * Adds a goal location to the gridworld.
	 * @param goalCoordinate The coordinate for which success is to be defined.
	 */
	public void addGoal(GWCoordinate goalCoordinate){
		// Check valid.
		if(!isLocationValid(goalCoordinate))
			throw new IllegalArgumentException("goalCoordinate is an invalid coordinate on the gridworld.");
		
		// A repeated goal is kept once.
		m_goals.add(goalCoordinate);
	}
	
	/**
	 * Gets whether a given location is a goal.
	 * @param c The coordinate to check for goal status.
	 * @return True if the coordinate is a goal location.
	 */
	public boolean isGoal(GWCoordinate c){
		return m_goals.contains(c);
	}
	
	/**
	 * Gets all of the goal locations.
	 * @return The goal locations.
	 */
	public Collection<GWCoordinate> getGoalLocations(){
		// Returns the live set, so changes made by callers change the goals.
		return m_goals;
	}
	
	/**
	 * Gets all objects that are currently sitting on a goal location
	 * @return The objects currently sitting on a goal state.
	 */
	public Set<GWObject> getObjectsAtGoals(){
		// Only objects in the location index are found, so carried objects are not counted even
		// when their carrier stands on a goal.
		Set<GWObject> objectsAtGoals = new HashSet<GWObject>();
		
		for(GWCoordinate goal : m_goals){
			GWObject obj = getObject(goal);
			if(obj != null)
				objectsAtGoals.add(obj);
		}
		
		return objectsAtGoals;
	}
	
	/**
	 * Gets a list of coordinates that are currently visible. It uses other gridworld calls to determine this and is decoupled
	 * from the bot.
	 */
	private List<GWCoordinate> getVisibleSurroundingGrid(GWCoordinate c, int xDelta, int yDelta){
	
		// Get all cells in the square
		int minX = Math.max(0, c.getX() - xDelta);
		// The window is clamped to the grid. For c = (1,5) and delta 2 on a 4 by 10 world, x runs
		// 0..3 and y runs 3..7. A negative delta makes min exceed max, which gives an empty
		// result.
		int maxX = Math.min(m_xDimension - 1, c.getX() + xDelta);
		int minY = Math.max(0, c.getY() - yDelta);
		int maxY = Math.min(m_yDimension - 1, c.getY() + yDelta);
		
		// Cells are listed x-major, then by y, and the result keeps this order.
		List<GWCoordinate> candidateSquares = new ArrayList<GWCoordinate>();
		for(int x = minX; x <= maxX; ++x){
			for(int y = minY; y <= maxY; ++y){
				GWCoordinate candidateSquare = new GWCoordinate(x, y);
				candidateSquares.add(candidateSquare);
			}
		}
		
		// Get all walls attached to each cell. Toss them in a set to remove duplicates, we don't care who owns them.
		Set<UnitWall> candidateSquareWalls = new HashSet<UnitWall>();
		
		// For each cell in the delta area
		for(GWCoordinate candidateSquare : candidateSquares){
			// Get attached walls
			UnitWall[] walls = m_coordinateToWalls.get(candidateSquare);
			
			// There will be null entries in the vector, toss them, add the rest.
			if(walls != null){
				for(int i = 0; i < walls.length; ++i){
					if(walls[i] != null){
						candidateSquareWalls.add(walls[i]);
					}
				}
			}
		}

		// Make a line segment for each wall bounded by the square
		List<Line2D> wallLines = new ArrayList<Line2D>();
	
		// Only walls attached to window cells are tested. Both ends of every ray lie inside the
		// rectangular window, so walls outside it cannot cross a ray.
		for(UnitWall wall : candidateSquareWalls){
			
			// Extend the walls ever so slightly so a ray through a corner is guaranteed to intersect a wall
			Point2D wallStart = wall.getSWPoint().toPoint();
			Point2D wallEnd = wall.getNEPoint().toPoint();
			
			// Shift the start down-left and the end up-right
			wallStart = new Point2D.Double(wallStart.getX() - .005, wallStart.getY() - .005);
			wallEnd = new Point2D.Double(wallEnd.getX() + .005, wallEnd.getY() + .005);

			// A wall from (2,3) to (3,3) ends up as (1.995,2.995) to (3.005,3.005), staying within
			// .005 of its grid line while overlapping any wall that meets it at a corner.
			wallLines.add(new Line2D.Double(wallStart, wallEnd));
		}
		
		// Create 4 points around the denominated grid square.
		Point2D[] rayOrigins = new Point2D[4];
		// Four origins sit .1 from the center of c; for c = (2,3) they are (2.6,3.5), (2.4,3.5),
		// (2.5,3.6) and (2.5,3.4). A cell counts as visible if a ray from any one of them reaches
		// its center without crossing a wall.
		Point2D center = getCenterOfGridCell(c);
		rayOrigins[0] = new Point2D.Double(center.getX() + .1, center.getY());
		rayOrigins[1] = new Point2D.Double(center.getX() - .1, center.getY());
		rayOrigins[2] = new Point2D.Double(center.getX(), center.getY() + .1);
		rayOrigins[3] = new Point2D.Double(center.getX(), center.getY() - .1);

		// Create a ray from each point to the candidate's center square. 
		List<GWCoordinate> unobstructedCandidatePoints = new ArrayList<GWCoordinate>();
		// The cell c itself is always kept: its rays are only .1 long and every wall lies at least
		// .495 from its center.
		for(GWCoordinate candidateSquare : candidateSquares){
			
			Point2D rayTarget = getCenterOfGridCell(candidateSquare);
			boolean[] intersectionsFound = new boolean[rayOrigins.length];
			
			for(int i = 0; i < rayOrigins.length; ++i){
				// Get the ray-point
				Point2D rayOrigin = rayOrigins[i];
				// Make the ray
				Line2D ray = new Line2D.Double(rayOrigin, rayTarget);
				
				// See if the ray intersects with any walls
				intersectionsFound[i] = false;
				// intersectsLine counts segments that only touch as intersecting, so a ray that
				// grazes a wall tip is blocked.
				for(Line2D wallLine : wallLines){
					// This takes care of corners!! This is why we don't just check if the endpoints are on a line
					if(ray.intersectsLine(wallLine)){
						intersectionsFound[i] = true;
						break;
					}
				}
			}
			
			// If any of the rays didn't find an intersection then the square is visible.
			for(boolean intersectionFound : intersectionsFound){
				// One clear ray is enough, and the break keeps a cell from being added twice.
				if(!intersectionFound){
					unobstructedCandidatePoints.add(candidateSquare);
					break;
				}
			}
		}
		
		return unobstructedCandidatePoints;
	}
}
