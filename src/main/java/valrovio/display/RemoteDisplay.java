package valrovio.display;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Collection;
import java.util.HashMap;

import valrovio.GWObjectDisplay;
import valrovio.struct.GWCoordinate;
import valrovio.struct.UnitWall;

/**
 * Display_Stub mirrors these signatures and identifies each method by them, so changing one means
 * updating the stub. Arguments and their elements are sent by value and must be serializable.
 * Generic element types are not checked in transit.
 */
public interface RemoteDisplay extends Remote
{

	/**
	 * Start a map display with the given dimensions
	 * @param width 
	 * @param height
	 * @throws RemoteException
	 */
	void start(int width, int height) throws RemoteException;

	/**
	 * End the map display
	 * @throws RemoteException
	 */
	void stop() throws RemoteException;

	/**
	 * Update the wall map with a collection of walls
	 * @param walls
	 * @throws RemoteException
	 */
	void updateWalls(Collection<UnitWall> walls) throws RemoteException;

	/**
	 * Update the objects on the map with a collection of GWObjectDisplay
	 * @param objects
	 * @throws RemoteException
	 */
	void updateObjects(Collection<GWObjectDisplay> objects) throws RemoteException;

	/**
	 * Update the scores in the scoreboard panel
	 * @param scorehm
	 * @throws RemoteException
	 */
	void updateAgentScores(HashMap<String, Double> scorehm) throws RemoteException;

	/**
	 * Sends status strings. The LeaderBoard pairs each status with a score by agent name.
	 */
	void updateAgentStatus(HashMap<String, String> statushm) throws RemoteException;

	/**
	 * Update images in custom color types
	 * @param imgMap
	 * @throws RemoteException
	 */
	void updateCustomImages(HashMap<String, byte[]> imgMap) throws RemoteException;

	/**
	 * Mark the map with labeled locations at the given coordinates
	 * @param locations
	 * @param msg
	 * @throws RemoteException
	 */
	void markLocations(Collection<GWCoordinate> locations, String msg) throws RemoteException;
}
