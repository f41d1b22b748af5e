package valrovio.struct;

import java.awt.geom.Point2D;
import java.io.Serializable;

/**
 * <p>GWCoordinate is a coordinate in "game world" -- i.e., SAR.</p>
 *
 */
public class GWCoordinate implements Serializable {
	int x;
	int y;

	/**
	 * Fully specifies the game world coordinate.
	 * 
	 * @param x the x value of the coordinate
	 * @param y the y value of the coordinate
	 */
	public GWCoordinate(int x, int y) {
		setX(x);
		setY(y);
	}


	/**
	 * @param x the x to set
	 */
	public void setX(int x) {
		this.x = x;
	}


	/**
	 * @param y the y to set
	 */
	public void setY(int y) {
		this.y = y;
	}


	/**
	 * @return the x
	 */
	public int getX() {
		return x;
	}


	/**
	 * @return the y
	 */
	public int getY() {
		return y;
	}
	
	
	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object c) {
		if(!(c instanceof GWCoordinate))
			return false;
		return equals((GWCoordinate)c);
	}
	
	/**
	 * Returns true only if the values of x and y are equal by
	 * using the '==' operator.  Preferably, one could use:
	 * 
	 *  <pre>
	 *   	if (gwCoord1.equals(gwCoord2)) {
	 *  		// do something
	 *   	}
	 *  </pre>
	 * 
	 * for readability.
	 * 
	 * <p>Two coordinates equal each other if they have the
	 * same x value and the same y value. Note that == is 
	 * used for numerical comparison -- making life easier
	 * on the clients of this class (as opposed to .equals()).
	 * </p>
	 * 
	 * @param c a coordinate to compare this object to
	 * @return true only if equal
	 */
	public boolean equals(GWCoordinate c) {
		if(c.x == this.x && c.y == this.y)
			return true;
		
		return false;
	}
	
	public static boolean equals(GWCoordinate c1, GWCoordinate c2) {
		if(c1.x == c2.x && c1.y == c2.y)
			return true;		
		return false;
	}

	
	
	/**
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {	
		// return scheme validated by java.lang.String
		return this.toString().hashCode();
	}
	
	
	/**
	 * Test for equality in the x dimension. 
	 * @param c the coordinate to compare
	 * @return true if x values are exactly equal
	 */
	public boolean sameX(GWCoordinate c) {
		if(c.x == this.x)
			return true;
		return false;
	}


	/**
	 * Test for equality in the x dimension. 
	 * @param c1 the first coordinate to compare
	 * @param c2 the second coordinate to compare
	 * @return true if x values are exactly equal
	 */
	public static boolean sameX(GWCoordinate c1, GWCoordinate c2) {
		if(c1.x == c2.x)
			return true;
		return false;
	}
	
	
	/**
	 * Test for equality in the y dimension. 
	 * @param c the coordinate to compare
	 * @return true if y values are exactly equal
	 */
	public boolean sameY(GWCoordinate c) {
		if(c.y == this.y)
			return true;
		return false;
	}

	
	/**
	 * Test for equality in the y dimension. 
	 * @param c1 the first coordinate to compare
	 * @param c2 the second coordinate to compare
	 * @return true if y values are exactly equal
	 */
	public static boolean sameY(GWCoordinate c1, GWCoordinate c2) {
		if(c1.y == c2.y)
			return true;
		return false;
	}

	
	/**
	 * follow either format:
	 * 
	 * <ul>
	 *   <li>x,y<li>
	 *   <li>(x,y)<li>
	 * </ul>
	 * 
	 * @param s the string formatted as above
	 * @return the GWCoordinate with the appropriate x and y values
	 * @throws IllegalArgumentException if s cannot be parsed into
	 *         an x and y value appropriately.
	 */
	public static GWCoordinate fromString(String s) {
		try {
			String[] tokens = s.split(",");
			int x = Integer.parseInt(tokens[0].replaceFirst("\\(","").trim());
			int y = Integer.parseInt(tokens[1].replaceFirst("\\)","").trim());
			return new GWCoordinate(x,y);
		} catch(Exception e) {
			throw new IllegalArgumentException("Improper coordinate format.  Format must be \"x,y\" or \"(x,y)\".");
		}
	}

	
	/**
	 * Return true if one can moved from coordinate c1 to coordinate
	 * c2 in one unit of movement space (or a single step).  Therefore,
	 * if one replaced one of the coordinates with an adjacent square 
	 * along a direction of movement.
	 * 
	 * @param c1 the reference original coordinate to test 
	 * @param c2 the reference adjacent coordinate to test
	 * @return true if c1 and c2 are adjacent
	 */
	public static boolean isAdjacent(GWCoordinate c1, GWCoordinate c2) {
		if(Math.abs(c1.getX() - c2.getX()) + Math.abs(c1.getY() - c2.getY()) == 1)
			return true;
		
		return false;
	}
	
	
	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return new StringBuilder("(").append(x).append(",").append(y).append(")").toString();
	}
	
	
	/**
	 * Will output the coordinate in the following form:
	 * 
	 * <code>
	 * &lt;coordinates&gt;
	 * &lt;x&gt;x-value&lt;/x&gt;
	 * &lt;y&gt;y-value&lt;/y&gt;
	 * &lt;/coordinates&gt;
	 * </code>
	 * 
	 * @return A XML-formatted representation fo the coordinate.
	 */
	public String toXML() {
		String str = "<coordinates>";
		str  = str + "<x>" + x + "</x>";
		str  = str + "<y>" + y + "</y>";
		str  = str + "</coordinates>";
		return str;
	}


	/**
	 * Treats the GWCoordinate as if it were a point to be drawn with java.awt.Graphics2D.
	 * 
	 * @return the 2D point corresponding to the x and y values.
	 */
	public Point2D toPoint() {
		return new Point2D.Double(x,y);
	}

}
