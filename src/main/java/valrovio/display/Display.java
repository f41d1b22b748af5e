/*
 * Runs a standalone window that shows a grid world pushed to it over Java RMI. main parses the
 * port and optional canvas size, exports a Display on that port, creates an RMI registry there and
 * binds the display in it, then builds the Swing window on the event thread. Remote callers give
 * the grid size with start, then send walls, objects, marks, scores, statuses and images. Each
 * update stores its data in fields and asks for a repaint. The inner canvas reads those fields
 * when it paints, so remote call threads and the event thread share the walls, objects, marks and
 * image cache, the last two under locks.
 */
package valrovio.display;

import java.awt.BasicStroke;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.AccessException;
import java.rmi.NotBoundException;
import java.rmi.RMISecurityManager;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.TimerTask;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

import valrovio.GWObjectDisplay;
import valrovio.struct.GWCoordinate;
import valrovio.struct.UnitWall;

/**
 * Search and Rescue Remote Display (visual interface)
 *
 */
public class Display extends UnicastRemoteObject
    implements Runnable, RemoteDisplay
{    
    /**
     * Palette handed out by getObjectColor in order of first request; with eight entries the ninth
     * distinct name wraps back to red.
     */
    private static Color[] m_agentColors = 
        new Color[] 
    	          { 
    				Color.RED, 
    				Color.BLUE, 
    				Color.GREEN, 
    				Color.CYAN, 
    				Color.MAGENTA,
    				Color.ORANGE,  
    				Color.YELLOW,
    				Color.PINK   				
    	          };
    
    /******** For accessing the display over the network *********/
	private static final String DISPLAY_NAME = "RemoteDisplay";
    /**********************************************************/		
	private static final int DEFAULT_CANVAS_WIDTH = 400, DEFAULT_CANVAS_HEIGHT = 300;

	
    /**
     * Arguments are <port> [width height]. A missing or unparsable value prints the usage line and
     * exits with -1. A failure to export the display exits with 1, and a failure to create or bind
     * the registry exits with 2.
     */
    public static void main(String[] args) 
    {
    	int portNumber = 0;
    	int width = DEFAULT_CANVAS_WIDTH, height = DEFAULT_CANVAS_HEIGHT;
    	
    	try
    	{
    		portNumber = Integer.parseInt(args[0]);
    		if (args.length > 1)
    		{
    			width = Integer.parseInt(args[1]);
    			// With exactly two arguments this throws ArrayIndexOutOfBoundsException, which
    			// falls into the usage branch.
    			height = Integer.parseInt(args[2]);
    		}
    	}
    	catch (Exception e)
    	{
    		System.out.println("Usage:  <port> [<window width> <window height>]");
    		System.exit(-1);
    	}

    	Display display = null;
    	
        try {
			// The object is exported on the same port the registry is created on below, so one
			// port serves both the registry and the display.
			display = new Display(portNumber, width, height);
		} catch (RemoteException e1) {
			System.err.println("Error:  could not register display for remote access.");
			e1.printStackTrace();
			System.exit(1);
		}
		
		// Set before the security manager is installed below, so the policy file is named by the
		// time the manager is in place.
		System.setProperty("java.security.policy", "valrovio.policy");
		
        /** Register remote display on registry **/
        try 
        {
			// Obtaining the registry
			Registry registry = LocateRegistry.createRegistry(portNumber);

			System.setSecurityManager(new RMISecurityManager()); 
			System.out.println("Attempting to bind remote display to: " + display.getRMIURL());
			
			// rebind replaces any earlier binding under this name instead of failing as bind
			// would.
			registry.rebind(DISPLAY_NAME, display);
			
			System.out.println("Display registered with RMI for remote access at: " + display.getRMIURL());						
		}
        catch (RemoteException e) 
        {
			e.printStackTrace();
			System.exit(2);
		}
                
		// Binding happens first, so remote calls can arrive before the window exists; the canvas
		// is created together with the object.
		SwingUtilities.invokeLater(display);
    }
    
    /**
     * The port is used to export this object and later by stop to find the registry; the canvas
     * size is applied only when run builds the window.
     */
    public Display(int portNumber, int width, int height) throws RemoteException
    {
        super(portNumber);
        m_portNumber     = portNumber;
        m_canvasWidth  = width;
        m_canvasHeight = height;
        m_ready        = false;
    }
    
    String m_rmiURL = null;  
    public String getRMIURL()
    {    			
    	// The host address is looked up lazily on first use
    	if (m_rmiURL == null)
    	{
	    	try 
	    	{
				m_rmiURL = "rmi://" + InetAddress.getLocalHost().getHostAddress() + ":" + m_portNumber + "/" + DISPLAY_NAME;
			} 
	    	catch (UnknownHostException e) 
			{
				System.out.println("Defaulting to localhost rmi url.");
				m_rmiURL = "rmi://localhost:" + m_portNumber + "/" + DISPLAY_NAME; 
			}
    	}
    	
    	
    	return m_rmiURL;
    }
    
    /**
     * Only records the grid size. Painting divides by these values, so they must be positive
     * before walls and objects arrive, and nothing is repainted here.
     */
    public void start(int gridWidth, int gridHeight) throws RemoteException 
    {
        m_gridWidth  = gridWidth;
        m_gridHeight = gridHeight;

        System.out.println("Starting...");
    }

    /**
     * Removes the name from the registry on this port. Failures are printed and swallowed, and
     * this object is not unexported.
     */
    public void stop() throws RemoteException 
    {
    	try {
			// Obtaining the local registry on correct port
			LocateRegistry.getRegistry(m_portNumber).unbind(DISPLAY_NAME);
		}
    	catch (AccessException e) {
			e.printStackTrace();
		}
    	catch (RemoteException e) {
			e.printStackTrace();
		}
    	catch (NotBoundException e) {
			e.printStackTrace();
		}
    }

    /**
     * Displays can force themselves to shutdown without intervention
     */
    class SelfShutdown extends TimerTask
    {
		@Override
		public void run() {
			System.exit(0);
		}
    }    

    /**
     * Replaces the whole wall collection rather than merging; the canvas draws whichever
     * collection is current at paint time.
     */
    public void updateWalls(Collection<UnitWall> walls) throws RemoteException 
    {
        System.out.println("Updating walls...");
        m_walls = walls;

        m_canvas.repaint();
    }

    /**
     * Replaces all objects. The waiting message stays on screen until both this and updateWalls
     * have delivered data.
     */
    public void updateObjects(Collection<GWObjectDisplay> objects) throws RemoteException 
    {
        System.out.println("Updating objects...");
        m_objects = objects;
        m_canvas.repaint();
    }

    HashMap<String, Color> m_objectNameToColor = new HashMap<String, Color>();
    /**
     * Each new name gets the palette entry at the current map size: the first name gets red, the
     * second blue, and the ninth red again. A null name is simply one more key.
     */
    public Color getObjectColor(String objectName) 
    {
    	Color color; 
    	// Already assigned it
    	if ((color = m_objectNameToColor.get(objectName)) != null)
    		return color;
    	else
    	{
    		int currentNumOfAgents = m_objectNameToColor.size();
    		color = m_agentColors[currentNumOfAgents % m_agentColors.length];
    		m_objectNameToColor.put(objectName, color);
    		return color;
    	}
    }

	/**
	 * Pushes each score to the leaderboard, then refreshes it and re-packs the frame so the window
	 * size follows the board's content. Each score is unboxed to double, so none may be null.
	 */
	public void updateAgentScores(HashMap<String, Double> agentnameToScore) throws RemoteException 
	{
		System.out.println("Updating agent scores...");
		
		for (String agentName : agentnameToScore.keySet())
		{
			double agentScore = agentnameToScore.get(agentName);
			m_leaderBoard.updateAgentScore(agentName, agentScore);
		}
			
		m_leaderBoard.refreshDisplay();
		m_frame.pack();
		m_frame.repaint();		
    }
	
	/**
	 * Same flow as updateAgentScores, but for status strings and without logging.
	 */
	public void updateAgentStatus(HashMap<String, String> agentnameToStatus)
			throws RemoteException 
    {
		for (String agentName : agentnameToStatus.keySet())
		{
			String agentStatus = agentnameToStatus.get(agentName);
			m_leaderBoard.updateAgentStatus(agentName, agentStatus);
		}
			
		m_leaderBoard.refreshDisplay();
		m_frame.pack();
		m_frame.repaint();
	}

	/**
	 * Decodes each byte array into an image and stores it under its file name in the canvas cache,
	 * replacing any entry of that name. Objects naming that file then draw it without reading from
	 * disk. A failure on one entry is logged, and the remaining entries still load.
	 */
	public void updateCustomImages(HashMap<String, byte[]> customFilenameToImage)
			throws RemoteException 
    {
		System.out.println("Updating custom images...");
		for (String filename : customFilenameToImage.keySet())
		{
			try 
			{
				Image image = ImageIO.read(new ByteArrayInputStream(customFilenameToImage.get(filename)));
				// The canvas fills the same cache on the event thread.
				synchronized (m_canvas) {
					// getImage is a synchronized canvas method, so this lock keeps it out while
					// the map changes.
					m_canvas.m_filenameToImage.put(filename, image);
				}				
			} 
			catch (Exception e) 
			{
				System.err.println("UpdateCustomImages(): could not initialize image \"" + filename + ".\"");
			}
		}
		
		m_frame.pack();
		m_frame.repaint();
		
	}
	
	/**
	 * Mark text per grid location. Entries are only added in this class, and paint draws every
	 * non-null mark.
	 */
	HashMap<GWCoordinate, String> m_markedLocations = new HashMap<GWCoordinate, String>();
	@Override
	public void markLocations(Collection<GWCoordinate> locations, String mark)
			throws RemoteException 
	{
		// The canvas reads the marks on the event thread.
		synchronized (m_markedLocations) {
			// Every location in the collection gets the same mark, replacing a previous mark
			// stored under an equal key.
			for (GWCoordinate location : locations)
				m_markedLocations.put(location, mark);
		}
		
		m_canvas.repaint();	
	}

	private int m_gridWidth, m_gridHeight, m_canvasWidth, m_canvasHeight;

    /**
     * Null until the first update. paint shows a waiting message while either this or m_objects is
     * null.
     */
    private Collection<UnitWall> m_walls;
	
    private Collection<GWObjectDisplay> m_objects;

    private boolean m_ready;
	
    private JFrame m_frame;
    /** Canvas on which to draw everything */
    private GridWorldCanvas m_canvas = new GridWorldCanvas(this);
	/**
	 * Created in run together with m_frame; the score and status updates use both.
	 */
	private LeaderBoard m_leaderBoard;

    int m_portNumber;
	
	/**
	 * Runs once on the event thread. It places the canvas on top and the leaderboard in a scroll
	 * pane below, in a vertical split. The minimum size stops the divider from squeezing the
	 * canvas below the requested size. pack before setVisible sizes the frame to its contents.
	 */
	public void run() 
	{
		m_frame = new JFrame("Search and Rescue Display Client");
		m_frame.setDefaultCloseOperation(javax.swing.JFrame.EXIT_ON_CLOSE);
		
        m_canvas.setSize(new Dimension(m_canvasWidth, m_canvasHeight));
        m_canvas.setVisible(true);
        m_canvas.setMinimumSize(new Dimension(m_canvasWidth, m_canvasHeight));
        
        m_leaderBoard = new LeaderBoard(this, m_canvasWidth);
        m_leaderBoard.setVisible(true);
        
        JSplitPane splitPane = 
        	new JSplitPane(JSplitPane.VERTICAL_SPLIT, m_canvas, new JScrollPane(m_leaderBoard));
        
		m_frame.add(splitPane);
		m_frame.pack();
		
		m_frame.setVisible(true);

		m_ready = true;
	}

	/**
	 * Draws the grid world from the outer Display's fields. Grid y grows upward, so row 0 is at
	 * the bottom of the canvas.
	 */
	class GridWorldCanvas extends Canvas 
	{
		private String m_defaultImageFilename = "default.bmp";
		private String m_imagesPath = "valrovio/display/images/";
		private Display m_display = null;
		
		public GridWorldCanvas(Display display) {
			super(); 
			m_display = display;
		}

        /**
         * Draw a new picture.
         * @param g We know it's a graphics2d object, so we can cast it.
         */
        public void paint(Graphics g) 
        {

            // Paint order sets the layering. Object images, status bars, view shading and names
            // are drawn first, then marks, then the dotted grid, and walls go last, on top.
            Graphics2D g2 = (Graphics2D)g;

            g2.setBackground(Color.white);
            // Clears the whole canvas, since each paint redraws the picture from scratch.
            g2.clearRect(0, 0, getWidth(), getHeight());

            if (m_walls == null || m_objects == null)
            {
                g2.drawString("Waiting for the simulation to start....",8,20);
                return;
            }

            g2.setColor(Color.black);
            for (GWObjectDisplay o : m_objects)
            {
            	GWCoordinate location = o.getLocation();
               
                // The image's top-left corner is one cell height above the cell's bottom edge.
                // Example: with canvas height 300 and grid height 10, row 0's bottom is 299, so
                // the image is drawn at y 269 with height 30.
                Image image = getImage(o.getImageFilename());
                g2.setColor(Color.black);
                g2.drawImage(image, 
                			 gridXToCanvas(location.getX()), 
                			 gridYToCanvas(location.getY()) - getCellHeight(), 
                			 getCellWidth(), 
                			 getCellHeight(), 
                			 null);
                
                if (o.hasStatusValue())
                {
                	double statusValue = o.getStatusValue();
                	// The bar sits 3 pixels in from the cell's top-left corner; it is one eighth
                	// of the cell wide and 6 pixels shorter than the cell.
                	Rectangle statusBoundingRect = 
                		new Rectangle(gridXToCanvas(location.getX()) + 3, 
                					  gridYToCanvas(location.getY()) - getCellHeight() + 3, 
                					  getCellWidth() / 8, 
                					  getCellHeight() - 6);
                	
                	            	
                	// Fills from the bottom by the status fraction, rounded. Example: a 40×40 cell
                	// gives a 5×34 box; a value of 0.5 gives 17.5, so 17 pixels are filled, in
                	// green because 0.5 is not below 0.5.
                	int statusHeight = (int)((statusBoundingRect.getSize().height * statusValue) + 0.5);
                	Rectangle statusRect = 
                		new Rectangle(statusBoundingRect.getLocation().x,  
                				      statusBoundingRect.getLocation().y  + statusBoundingRect.getSize().height - statusHeight, 
                				      statusBoundingRect.getSize().width, 
                				      statusHeight);
                	
                	/* Draw the container box */
                	g2.setColor(new Color(.95f, .95f, .95f));
                	g2.fill(statusBoundingRect);
                	
                	if (statusValue < .25)
                		g2.setColor(Color.red);
                	else if (statusValue < .5)
                		g2.setColor(Color.yellow);
                	else
                		g2.setColor(Color.green);
                	
                	g2.fill(statusRect);
                	
                	/* Draw the outline */
                	g2.setColor(Color.black);
                	g2.draw(statusBoundingRect);
                }
                
                
                if (o.hasVisualArea())
                {
                    List<GWCoordinate> shadedArea = o.getVisualArea();
                    
                    // First try to use the color the object specifies,
                    //     then, try to use the automatically generated color for the agent
                    Color color = o.getColor();
                    if (color == null)
                    	color = m_display.getObjectColor(o.getName());                    	
                    
                    if (color != null)
                    {
	                    // Alpha 50 out of 255 keeps the shading translucent, so images and
	                    // overlapping shading stay visible beneath it.
	                    Color visColor = new Color(color.getRed(), color.getGreen(), color.getBlue(), 50);
	                    g2.setColor(visColor);
	                    for (GWCoordinate c : shadedArea) 
	                    {
	                        g2.fillRect(gridXToCanvas(c.getX()), gridYToCanvas(c.getY()) - getCellHeight(), getCellWidth(), getCellHeight());
	                    }
                    }
                    
                    g2.setColor(Color.black);
                    Font sansSerif = new Font("SansSerif", Font.BOLD, 8);
                    g2.setFont(sansSerif);
                    // The baseline is the cell's top edge, so the name appears just above the
                    // cell.
                    g2.drawString(o.getName(), gridXToCanvas(location.getX()), gridYToCanvas(location.getY()+1));
                }
            }
            
            g2.setColor(Color.red);
            Font sansSerif = new Font("SansSerif", Font.BOLD, 12);
            g2.setFont(sansSerif);
            // Locked because markLocations can add entries from a remote call while this loop
            // iterates; an unlocked change could throw ConcurrentModificationException.
            synchronized (m_markedLocations) {
                for (GWCoordinate markedlocation : m_markedLocations.keySet())
                {
                	// The baseline is the cell's bottom edge, so the mark sits inside the cell at
                	// its lower left.
                	String label = m_markedLocations.get(markedlocation);
                	if (label != null)
                		g2.drawString(label, gridXToCanvas(markedlocation.getX()), gridYToCanvas(markedlocation.getY()));
                }
            }
            
            /* Draw the grid */
            g2.setColor(Color.lightGray);
            // One pixel drawn and one skipped, which gives a dotted line.
            float[] dashes = {1f, 1f};            
            g2.setStroke(new BasicStroke(1f,                            					
            		BasicStroke.CAP_BUTT,
            		BasicStroke.JOIN_ROUND,
            		1f,
            		dashes,
            		1f));
            int i;
            // Inclusive bounds draw gridWidth + 1 vertical and gridHeight + 1 horizontal lines,
            // which closes the outer border.
            for (i = 0; i <= m_gridWidth; i++)
            	g2.drawLine(gridXToCanvas(i), gridYToCanvas(0), gridXToCanvas(i), gridYToCanvas(m_gridHeight));
            for (i = 0; i <= m_gridHeight; i++)
            	g2.drawLine(gridXToCanvas(0), gridYToCanvas(i), gridXToCanvas(m_gridWidth), gridYToCanvas(i));            	            

            
            /* Draw the walls */
            g2.setColor(Color.black);
            g2.setStroke(new BasicStroke(3));
            // Each wall is a 3-pixel line between the canvas positions of its SW and NE grid
            // points.
            for (UnitWall w : m_walls)
            {
            	GWCoordinate sw = w.getSWPoint();
            	GWCoordinate ne =  w.getNEPoint();
            	
                g2.drawLine(gridXToCanvas(sw.getX()), gridYToCanvas(sw.getY()), 
                		    gridXToCanvas(ne.getX()), gridYToCanvas(ne.getY()));
            }
        }
        
        /**
         * Images by file name, shared with updateCustomImages and guarded by the canvas lock.
         */
        private HashMap<String, Image> m_filenameToImage = new HashMap<String, Image>();
        /**
         * A null name means the default image. An uncached name is loaded from the images
         * directory, relative to the working directory, and then cached. If loading fails, the
         * default image is returned instead, or null when the default itself fails. Failed names
         * are not cached, so each paint tries them again.
         */
        private synchronized Image getImage(String imageFilename) 
        {        	        	
        	// Default image
        	if (imageFilename == null)
        		imageFilename = m_defaultImageFilename;
        	
        	// Not cached already
        	if (!m_filenameToImage.containsKey(imageFilename))
        		try
        		{
        			Image image = ImageIO.read(new File(m_imagesPath + imageFilename));
        			m_filenameToImage.put(imageFilename, image);
        		}
        		catch (IOException e) 
        		{
        			System.err.println("Couldn't load image: " + imageFilename + ".  Using the default image.");        				
        			// Loads the default image as well, unless it is the one that failed.
        			return imageFilename.equals(m_defaultImageFilename) ? null : getImage(null);
        		}        		        							
        
        	Image image = m_filenameToImage.get(imageFilename);
        	return image;
		}// end getImage()


		// Returns the width of a grid cell on the canvas
        private int getCellWidth()
        {
            // Integer division: 400 pixels over 7 columns gives 57. A zero grid width throws
            // ArithmeticException here.
            return getWidth() / m_gridWidth;
        }

        // Returns the height of a grid cell on the canvas
        private int getCellHeight()
        {
            return getHeight() / m_gridHeight;
        }

        // Takes a value from [0..gridWidth] (the columns in the grid)
        // and returns a corresponding canvas x-coordinate
        private int gridXToCanvas(int gridx)
        {
            // Multiplies before dividing so rounding does not accumulate. Example: column 3 of 7
            // on 400 pixels is 1200 / 7 = 171, and column 7 maps to exactly 400.
            return gridx * getWidth() / m_gridWidth;
        }

        // Takes a value from [0..gridHeight] (the rows in the grid)
        // and returns a corresponding canvas y-coordinate
        private int gridYToCanvas(int gridy)
        {
            // Flips the axis so row 0 maps to the bottom pixel row. Example: with height 300 and
            // grid height 10, row 0 gives 299, row 1 gives 269 and row 10 gives -1.
            return getHeight()-1 - gridy * getHeight() / m_gridHeight;
        }
    }// end GridWorldCanvas class
}
