package valrovio;

import java.util.ArrayList;
import java.util.Collection;

import valrovio.struct.GWCoordinate;

// Grid world cell representation. 
// Such a representation contains information pertaining to the cell's location in the grid world
// as well as which objects are currently located in the cell, if any.

public class GWCellRepresentation extends GWRepresentation {
	// Object located in the cell.
	private GWObjectRepresentation m_objectRepresentation;
	
	// Defines which cell edges are walls.
	// Note: this boolean array defines whether a cell edge represents a wall or not.
	// If an edge represents a wall, the value at the array location corresponding to that edge is true.
	// Otherwise, a false value is saved.	
	private boolean[] m_walls;
	
	private String m_marker = null;

	/**
	 * The array is indexed by Direction ordinal, so it must have an entry for every direction or
	 * hasWall throws. The array is kept by reference, not copied, so later changes by the caller
	 * show through.
	 */
	public GWCellRepresentation(GWCoordinate coordinate, boolean[] walls) {
		super(coordinate);
		
		if (walls == null) {
			throw new IllegalArgumentException("walls cannot be null.");
		}
		
		m_walls = walls;
	}
	
	/**
	 * Marked cells must carry a non-empty marker, so hasMarker is true only when there is real
	 * marker text.
	 */
	public GWCellRepresentation(GWCoordinate coordinate, boolean[] walls, String marker) {
		this(coordinate, walls);
		
		if (marker == null || marker.length() == 0) {
			throw new IllegalArgumentException("marker cannot be null or empty.");
		}
		
		m_marker = marker;
	}
	
	// The constructor used to create the representation.
	public GWCellRepresentation(GWCoordinate coordinate, boolean[] walls, GWObjectRepresentation objectRepresentation, String marker) {
		this(coordinate, walls, marker);
		m_objectRepresentation = objectRepresentation;
	}

	// The constructor used to create the representation for a cell that is unmarked.
	public GWCellRepresentation(GWCoordinate coordinate, boolean [] walls, GWObjectRepresentation objectRepresentation) {		
		this(coordinate, walls);
		m_objectRepresentation = objectRepresentation;
	}
	
	// Gets the representation of the object located in the cell being represented.
	public GWObjectRepresentation getObjectRepresentation() {
		return m_objectRepresentation;
	}
	
	// True iff the cell being represented is currently occupied by an object.
	public boolean hasObject() {
		if (m_objectRepresentation != null) {
			return true;
		}
		
		return false;
	}
	
	public boolean hasMarker() {
		if (m_marker != null) {
			return true;
		}
		
		return false;
	}
	
	public boolean hasWall(GridWorld.Direction direction) {
		return m_walls[direction.ordinal()];
	}
	
	public boolean hasWalls() {
		boolean hasWall = false;
		for (boolean wall: m_walls) {
			if (wall) {
				hasWall = true;
				break;
			}
		}
		
		return hasWall;
	}
	
	/**
	 * Empty cells are skipped, so the result can be smaller than the input or empty.
	 */
	public static Collection<GWObjectRepresentation> getObjects(Collection<GWCellRepresentation> cells) {
		Collection<GWObjectRepresentation> objects = new ArrayList<GWObjectRepresentation>();
		for (GWCellRepresentation cell : cells) {
			if (cell.hasObject()) {
				objects.add(cell.getObjectRepresentation());
			}
		}
		
		return objects;
	}
	
	// Gets the XML representation of the grid world cell.
	public String toString() {
		String text = "<cell> ";
		text += getLocation().toXML() + " ";
		if (hasMarker()) {
			text += "<marker>" + m_marker + "</marker> ";
		}
		
		// Walls are written in Direction declaration order, one wall element each. The hasWalls
		// check only skips the loop when no wall exists.
		if (hasWalls()) {
			for (GridWorld.Direction direction: GridWorld.Direction.values()) {
				if (hasWall(direction)) {
					text += "<wall>" + direction + "</wall> ";
				}
			}
		}
		
		if (hasObject()) {
			// The occupant's own toString output is embedded as is inside the occupant element.
			text += "<occupant>" + getObjectRepresentation() + "</occupant> ";
		}
		
		text += "</cell>";
		return text;
	}
}
