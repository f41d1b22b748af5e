package valrovio.struct;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Specifies a wall between two adjacent GWCoordinates.
 */
public class UnitWall implements Serializable {		
	GWCoordinate m_swPoint;
	GWCoordinate m_nePoint;
	Orientation m_orientation;
	
	public static enum Orientation { HORIZONTAL, VERTICAL }
	
	/**
	 * Creates a unit wall at the point indicated with a unit wall length
	 * in the direction specified by the orientation.
	 * 
	 * @param swPoint is the south-west point of the unit wall such that (x,y) + (1,0)
	 *        is to the east and (x,y) + (0,1) is to the north.
	 * @param orientation is either HORIZONTAL or VERTICAL 
	 */
	public UnitWall(GWCoordinate swPoint, Orientation orientation) {
		initMembers(swPoint, orientation);
	}
	
	/**
	 * Sets up internal data structures.
	 */
	private void initMembers(GWCoordinate swPoint, Orientation orientation) {
		m_swPoint = swPoint;
		m_orientation = orientation;
		if(isHorizontal())
			m_nePoint = new GWCoordinate(m_swPoint.x + 1, m_swPoint.y);
		else
			m_nePoint = new GWCoordinate(m_swPoint.x, m_swPoint.y + 1);		
	}
	
	
	/**
	 * Creates a UnitWall from two points.
	 * 
	 * @param start the start position of the wall (must be adjacent to end position)
	 * @param end the end position of the wall (must be adjacent to start position)
	 */
	public UnitWall(GWCoordinate start, GWCoordinate end) {
		
		if(GWCoordinate.equals(start, end))
			throw new IllegalArgumentException("start and end must be different locations.");
		
		if(!GWCoordinate.isAdjacent(start, end))
			throw new IllegalArgumentException("start and end can only differ along one direction" +
					" and the wall must have unit length.");					
		
		if(GWCoordinate.sameY(start,end))  {
			// differ along x
			int startX = start.getX();
			int endX = end.getX();
			GWCoordinate swPoint = startX < endX ? start : end;
			initMembers(swPoint, Orientation.HORIZONTAL);
		} else if(GWCoordinate.sameX(start,end)) {
			// differ along y
			int startY = start.getY();
			int endY = end.getY();
			GWCoordinate swPoint = startY < endY ? start : end;
			initMembers(swPoint, Orientation.VERTICAL);		
		} else
			// this is an unreachable state (see above exception)
			throw new IllegalStateException("Algorithmic problem in UnitWall():  " +
					"this is an unreachable state.");
	}


	/**
	 * @return the m_swPoint
	 */
	public GWCoordinate getSWPoint() {
		return m_swPoint;
	}


	/**
	 * @return the m_nePoint
	 */
	public GWCoordinate getNEPoint() {
		return m_nePoint;
	}

	/**
	 * @return the m_orientation
	 */
	public Orientation getOrientation() {
		return m_orientation;
	}

	
	/**
	 * Checks if the orientation is horizontal.
	 * 
	 * @return true if the wall is horizontally oriented.
	 */
	public boolean isHorizontal() {
		if(m_orientation == Orientation.HORIZONTAL)
			return true;
		return false;
	}
	
	/**
	 * Checks if the orientation is vertical.
	 * 
	 * @return true if the wall is vertically oriented.
	 */
	public boolean isVertical() {
		if(m_orientation == Orientation.VERTICAL)
			return true;
		return false;
	}
	
	/**
	 * Returns a String representation of the UnitWall.
	 * 
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return m_swPoint + "-" + m_nePoint;
	}

	
	/**
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		return this.toString().hashCode();
	}

	
	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object obj) {
		if(obj instanceof UnitWall) {
			UnitWall wall = (UnitWall)obj;
			if(GWCoordinate.equals(m_swPoint, wall.m_swPoint) && GWCoordinate.equals(m_nePoint, wall.m_nePoint))
				return true;
			return false;
			
		}
		return false;
	}
	
	
	/**
	 * Makes some UnitWalls from a start and end point under the following
	 * conditions:
	 * 
	 * <ul>
	 * <li>start and end point must be different</li>
	 * <li>start and end point have the same x or y value but not both</li>
	 * </ul>
	 * 
	 * @param start the start position of the unit walls
	 * @param end the end position of the unit walls
	 * @return a list of all the unit walls that lay along the path between
	 *         start and end 
	 */
	public static List<UnitWall> makeWalls(GWCoordinate start, GWCoordinate end) {
		if(!GWCoordinate.sameX(start, end) && !GWCoordinate.sameY(start, end)) {
			throw new IllegalArgumentException("start and end can only differ along one direction.");
		}
		if(GWCoordinate.equals(start, end)) {
			throw new IllegalArgumentException("start and end must be different locations.");
		}

		List<UnitWall> walls = new ArrayList<UnitWall>();
		
		if(GWCoordinate.sameX(start, end)) {
			
			int x = start.getX();
			int startY = start.getY();
			int endY = end.getY();
			int y1 = startY < endY ? startY : endY;
			int y2 = startY < endY ? endY : startY;
			
			for (int y = y1; y < y2; y++) {
				GWCoordinate tempStart = new GWCoordinate(x, y);
				GWCoordinate tempEnd = new GWCoordinate(x, y + 1);
				walls.add(new UnitWall(tempStart, tempEnd));
			}
		
		} else if(GWCoordinate.sameY(start, end)) {
			
			int y = start.getY();
			int startX = start.getX();
			int endX = end.getX();
			int x1 = startX < endX ? startX : endX;
			int x2 = startX < endX ? endX : startX;
			
			for (int x = x1; x < x2; x++) {
				GWCoordinate tempStart = new GWCoordinate(x, y);
				GWCoordinate tempEnd = new GWCoordinate(x + 1, y);
				walls.add(new UnitWall(tempStart, tempEnd));
			}
		
		} else {
			// this is supposed to be an unreachable state...
			throw new IllegalStateException("Algorithmic problem in makeWalls():  " +
					"this is an unreachable state.");
		}
		
		return walls;
	}
	


}
