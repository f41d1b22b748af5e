/*
 * Runs a turn-based grid simulation in which remote agents move, sense, pick up and drop off
 * objects, and score points by bringing search targets to exits. The constructor parses a text
 * description into a GridWorld, creating walls, exits and reflectively built objects, then opens a
 * MessageServer. main waits for clients, calls start() to register one AgentBody per client, then
 * calls step() once per timestep and finally stop(). Each step credits deliveries, collects
 * perceptions, waits for agent choices, applies agent actions and then autonomous-object actions
 * through performAction, and advances the clock. Scores, starting locations and null-action counts
 * are kept in fields keyed by AgentBody, and an optional RMI display is refreshed at each phase.
 */
package valrovio;

import java.lang.reflect.Constructor;
import java.net.MalformedURLException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import valrovio.display.RemoteDisplay;
import valrovio.struct.GWCoordinate;
import valrovio.struct.UnitWall;
import valrovio.utils.JavaUtils;
import valrovio.utils.MathUtils;

public class Controller {
  /**
   * Every autonomous object gets only these four moves, so performAction rejects any sense, pickup
   * or dropoff such an object requests.
   */
  private static List<Action> m_autonomousObjectActions = new ArrayList<Action>();
  
  /**
   * Filled with every Action constant in the static block; each registered agent receives the
   * whole list.
   */
  private static List<Action> m_agentActions;
  
  /**
   * Filled by EXIT lines in the description; registerAgent removes one entry per agent, so the
   * number of EXIT lines caps how many agents can join.
   */
  private List<GWCoordinate> m_agentStartingLocations = new ArrayList<GWCoordinate>();
  
  private List<AgentBody> m_agents = new ArrayList<AgentBody>();
  
  /**
   * Running total per agent, seeded with 0.0 on registration and raised in checkForSatisfiedGoals
   * by the delivered target's value.
   */
  private HashMap<AgentBody, Double> m_agentToScore = new HashMap<AgentBody, Double>();
  
  /**
   * Consecutive steps in which the agent returned no action; reset to 0 whenever it acts.
   */
  private HashMap<AgentBody, Integer> m_agentNullActionCount = new HashMap<AgentBody, Integer>();
  
  /**
   * Objects that act on their own after the agents in each step; delivered search targets are
   * removed from this list as well as from the world.
   */
  private List<AutonomousObject> m_autonomousObjects = new ArrayList<AutonomousObject>();
  
  GridWorld m_gridworld;

  MessageServer m_commServer;
  
  /**
   * Upper bound, in one-second polls, on how long step() waits for agents to choose an action.
   */
  int m_numSecsToWaitForAgentMoves = 60;
  
  private RemoteDisplay m_display;
  
  /**
   * Timestep counter passed to perception and action requests; step() increments it only after all
   * actions are applied.
   */
  private int m_currentTime = 0;
  
  static {
    m_autonomousObjectActions.add(Action.MOVE_NORTH);
    m_autonomousObjectActions.add(Action.MOVE_EAST);
    m_autonomousObjectActions.add(Action.MOVE_SOUTH);
    m_autonomousObjectActions.add(Action.MOVE_WEST);
    m_agentActions = new ArrayList<Action>();
    for (Action a : Action.values()) {
      m_agentActions.add(a);
    }
  }
  
  /**
   * Takes the description already split into lines: the first line must give the dimensions as
   * "x,y", and each later line is one object command. Only a bad dimension line aborts
   * construction; a failing object line is printed to standard error and skipped, so a world can
   * load in part. simulationDuration is only passed on to each victim's stat generator. The
   * message server is opened last, after the world is complete.
   */
  public Controller(int portNumber, String[] gridWorldDescription, int disasterSeverity, int simulationDuration) throws Exception {
    ArrayList<String> commandList = new ArrayList<String>();
    for (String str : gridWorldDescription) {
      commandList.add(str);
    }
    
    try {
      // For a first line "10,8" this gives an x dimension of 10 and a y dimension of 8; a missing
      // or non-numeric value falls into the catch below.
      String[] dimensionLine = commandList.get(0).split(",");
      int xDimension = Integer.parseInt(dimensionLine[0]);
      int yDimension = Integer.parseInt(dimensionLine[1]);
      m_gridworld = new GridWorld(xDimension, yDimension);
      // Removed so that the loop below sees only object commands.
      commandList.remove(0);
    } catch (Exception e) {
      throw new Exception("Cannot initialize gridworld.  The dimensions must be the first line:  \"xDimension, yDimension\"");
    }
    
    //fill gridworld
    for (String command : commandList) {
      try {
        // Command is of the form:
        //    object type:location:[parameters]:[representation]
        //  [] are optional.
        String[] tokens = command.split(":|;");
        String name = tokens[0];
        String locationStr = tokens[1];
        
        // A missing or blank third token becomes null, and a null parameter string selects the
        // no-argument constructor below.
        String parameterStr = tokens.length >= 3 ? (tokens[2].trim().length() == 0 ? null : tokens[2]) 
                                                : null;
        String representationStr = tokens.length >= 4 ? (tokens[3].trim().length() == 0 ? null : tokens[3])
                                                      : null;
        
        if (name.equalsIgnoreCase("wall")) {
          // walls are handled specially.
          String[] coords = locationStr.split(",");
          GWCoordinate start = GWCoordinate.fromString(coords[0] + "," + coords[1]);
          GWCoordinate end = GWCoordinate.fromString(coords[2] + "," + coords[3]);
          m_gridworld.addWall(new UnitWall(start, end));
        } else if (name.equalsIgnoreCase("EXIT")) {
          // Special case:  defining an exit adds an agent starting location at that location.
          GWCoordinate startingLocation = GWCoordinate.fromString(locationStr);
          // Validated first, so an exit off the grid throws before any goal or mark is added. An
          // exit becomes both a goal cell and an agent start location.
          addAgentStartingLocation(startingLocation);
          m_gridworld.addGoal(startingLocation);
          m_gridworld.markLocation(startingLocation, "EXIT");
        } else {
          Object obj = null;
          GWCoordinate location = GWCoordinate.fromString(locationStr);
          
          // Parameters are on the next level (shouldn't contain ':', ';', or ',')
          Class objectClass = Class.forName(name);
          if (parameterStr != null) {
            // Parameters are split on commas and trimmed; with "45, 2.5" the search looks for a
            // two-argument constructor.
            String[] parameters = parameterStr.split(",");
            
            // try all constructors with number of parameters = number of elements in parameterStr
            Constructor[] objectConstructors = objectClass.getConstructors();
            for (Constructor constructor : objectConstructors) {
              try {
                Class[] parameterTypes = constructor.getParameterTypes();
                if (parameterTypes.length == parameters.length) {
                  Object[] arguments = new Object[parameters.length];
                  for (int i = 0; i < parameters.length; i++) {
                    Class parameterType = parameterTypes[i];
                    String parameter = parameters[i].trim();
                    // Only String, int/Integer and double/Double parameters are supported. Any
                    // other type, or a value that fails to parse, throws into the empty catch, and
                    // the next constructor is tried.
                    if (parameterType.equals(String.class)) {
                      arguments[i] = parameter;
                    } else if (parameterType.equals(int.class) || parameterType.equals(Integer.class)) {
                      arguments[i] = new Integer(parameter);
                    } else if (parameterType.equals(double.class) || parameterType.equals(Double.class)) {
                      arguments[i] = new Double(parameter);
                    } else {
                      throw new Exception("Couldn't match parameters.");
                    }
                  }
                  
                  // worked!
                  obj = constructor.newInstance(arguments);
                  break;
                }
              } catch (Exception e) {}
            }
            // Reached when no constructor of the right arity accepted every value.
            if (obj == null) {
              throw new Exception("Could not find appropriate constructor for object " + name + ".");
            }
          } else {
            // With no parameters, the public no-argument constructor is used.
            obj = objectClass.newInstance();
          }
          
          // Checked after construction, so a class that is not a GWObject is still instantiated
          // before the line is rejected.
          if (!(obj instanceof GWObject)) {
            throw new Exception("Object must be a subclass of GWObject.");
          }
          
          // handle special cases
          if (obj instanceof Victim) {
            Victim victim = (Victim)obj;
            
            // Use the disaster severity value to determine and set the victim's
            // injury severity value.
            int injurySeverity = MathUtils.capValue((int)Math.round(MathUtils.nextRandomGaussian((double)disasterSeverity / 1.5, 1.0)), 0, 5);
            
            // Associate this Victim with its VictimStatGenerator.
            VictimStatGenerator statGenerator = new VictimStatGenerator(victim.getAge(), injurySeverity, simulationDuration, this);
            victim.setStatGenerator(statGenerator);
          }
          
          // addObject returns false rather than throwing when the world refuses the object, so
          // such a line produces no error output.
          addObject((GWObject)obj, location);
        }
      } catch (Exception e) {
        System.err.println("Could not process command: \"" + command + "\"");
        System.err.println("\t" + e.getMessage());
      }
    }
        
    m_commServer = new MessageServer(portNumber);
  }
  
  /**
   * Rejects cells the gridworld reports as invalid. Duplicates are kept, so the same exit listed
   * twice yields two starting slots.
   */
  public void addAgentStartingLocation(GWCoordinate c) {
    if (!m_gridworld.isLocationValid(c)) {
      throw new IllegalArgumentException("Location is not valid on the gridworld.");
    }
    
    m_agentStartingLocations.add(c);
  }
  
  /**
   * Gives the agent a random remaining start location. Throws IllegalArgumentException when no
   * locations remain. If building the body or placing it in the world throws, it returns false and
   * puts the location back at the end of the list.
   */
  public boolean registerAgent(AgentAI agentAI) {
    if (m_agentStartingLocations.size() == 0) {
      throw new IllegalArgumentException("Not enough agent starting locations defined.");
    }
    
    // shuffle the list in order to spread the agents out all over the world
    Collections.shuffle(m_agentStartingLocations, MathUtils.getRandomGenerator());

    // try the first starting location in the random list
    GWCoordinate startingLocation = m_agentStartingLocations.get(0);
    m_agentStartingLocations.remove(0);
    try {
      AgentBody agent = new AgentBody(agentAI);
      agent.addActions(m_agentActions);
      m_gridworld.addAgent(agent, startingLocation);

      // Score and null-action entries are created only after the world accepts the agent, so a
      // failed placement leaves no entry in the lists or maps.
      m_agents.add(agent);  
      m_agentToScore.put(agent, 0.0);
      m_agentNullActionCount.put(agent, 0);
      return true;
    } catch (Exception e) {
      // add start location back into the list as a backup
      m_agentStartingLocations.add(startingLocation);
      return false;
    }
  }
  
  /**
   * Autonomous objects get the four move actions and join the per-step action list; any other
   * object is only placed. Any exception from the world is swallowed and reported as false.
   */
  protected boolean addObject(GWObject obj, GWCoordinate location) {
    try {
      if (obj instanceof AutonomousObject) {
        ((AutonomousObject)obj).addActions(m_autonomousObjectActions);
        m_gridworld.addAutonomousObject((AutonomousObject) obj, location);
        m_autonomousObjects.add((AutonomousObject) obj);
      } else {
        m_gridworld.addObject(obj, location);
      }
      
      return true;
    }
    catch (Exception e) {
      return false;
    }
  }
  
  public void setDisplay(RemoteDisplay display) {
    m_display = display;
  }
  
  public int getCurrentTime() {
    return m_currentTime;
  }
  
  /**
   * Used for display updates and in stop(), so an agent without an entry gets 0.0 stored and
   * returned instead of an unboxing failure.
   */
  private double getAgentScore(AgentBody agent) {
    Double currentScore = m_agentToScore.get(agent);
    if (currentScore == null) {
      System.err.println("Warning:  agent " + agent + " had no score.  " +
                            "Resetting to zero.  " + 
                            "Agent may have missed credit for achieved goals.");
      m_agentToScore.put(agent, 0.0);
      return 0.0;
    } else {
      return currentScore;
    }
  }

  /**
   * Must be called after clients connect and before step(). Throws when no client is connected.
   * Each connected client ID becomes an AgentAI that is registered and then initialized with the
   * world's marked locations and cell adjacency lists. Display failures are printed and do not
   * stop the run.
   */
  public void start() throws Exception {
    String[] clientIDs = m_commServer.getConnectedClientIDs();
    if (clientIDs == null || clientIDs.length == 0) {
      throw new Exception("No clients have connected.");
    } else {
      for (String clientID : clientIDs) {
        AgentAI agentAI = new AgentAI(m_commServer, clientID);
        registerAgent(agentAI);
        agentAI.initialize(m_gridworld.getMarkedLocations(), m_gridworld.getGridCellAdjacencyLists());
      }
    }

    if (m_display != null) {
      try {
        m_display.start(m_gridworld.getXDimension(), m_gridworld.getYDimension());
        
        HashMap<GWCoordinate, String> markedLocations = m_gridworld.getMarkedLocations();
        // Each mark is sent in its own one-element list, so there is one remote call per marked
        // location.
        for (GWCoordinate location : markedLocations.keySet()) {
          String mark = markedLocations.get(location);
          ArrayList<GWCoordinate> tempList = new ArrayList<GWCoordinate>(); 
          tempList.add(location);
          m_display.markLocations(tempList, mark);
        }
        
        m_display.updateWalls(m_gridworld.getWalls());
        
        // Agent names are the map keys, so agents that share a name share one entry.
        HashMap<String, Double> agentNameToScore = new HashMap<String, Double>();
        HashMap<String, String> agentNameToStatus = new HashMap<String, String>();
        for (AgentBody agent : m_agents) {
          agentNameToScore.put(agent.getName(), getAgentScore(agent));
          agentNameToStatus.put(agent.getName(), "Initializing");
        }
        m_display.updateAgentScores(agentNameToScore);
        m_display.updateAgentStatus(agentNameToStatus);
        
        // Update the remote display with any custom-drawn images in use by
        // the world objects.
        HashMap<String, byte[]> customFilenameToImage
          = new HashMap<String, byte[]>();
        // Images are keyed by filename, so objects that share a custom image file send it once,
        // keeping the bytes of the last such object.
        for (GWObject obj : m_gridworld.getObjects()) {
          if (obj.hasCustomImage()) {
            customFilenameToImage.put(obj.getImageFilename(),
                                      obj.getCustomImageBytes());
          }
        }
        if (customFilenameToImage.size() > 0) {
          m_display.updateCustomImages(customFilenameToImage);
        }
        
        m_display.updateObjects(getObjectDisplayRepresentations());
      } catch (RemoteException e) {
        e.printStackTrace();
      }
    }
    
  }
  
  /**
   * Generates a collection of all GWObjectDisplay representation objects 
   * present in the Controller's gridworld.
   */
  private Collection<GWObjectDisplay> getObjectDisplayRepresentations() {
    // Builds a fresh list on each call, in the order of the world's object collection.
    Collection<GWObjectDisplay> displayRepresentations 
      = new ArrayList<GWObjectDisplay>();
    
    Collection<GWObject> objects 
      = m_gridworld.getObjects();
    
    for (GWObject obj : objects) {
      displayRepresentations.add(obj.getDisplayRepresentation());
    }
    
    return displayRepresentations;
  }
  
  /**
   * Returns true if there are still live SearchTargets that need to be brought
   * to an exit.  Used to signal early end-of-simulation.
   */
  public boolean hasRemainingSearchTargets() {
    // A target whose value has dropped to 0.0 counts as gone, and a single nonzero target keeps
    // the run going. In a world with no SearchTarget at all, main stops after the first step.
    for (GWObject obj : m_gridworld.getObjects()) {
      if (obj instanceof SearchTarget) {
        SearchTarget target = (SearchTarget)obj;
        if (target.getValue() != 0.0) {
          // Since this SearchTarget is still alive and has a potential value,
          // there are still search targets remaining.
          return true;
        }
      }
    }
    
    return false;
  }
  
  /**
   * Removes every SearchTarget standing on a goal cell from both the world and the autonomous
   * list, whether or not an agent can be credited. It then adds the target's value to the agent
   * returned by getPreviousLinkHost. Scores are printed only when at least one credit was applied.
   */
  private void checkForSatisfiedGoals() {
    Set<GWObject> objectsAtGoals = m_gridworld.getObjectsAtGoals();
    boolean scoresUpdated = false;
    for (GWObject obj : objectsAtGoals) {
      if (obj instanceof SearchTarget) {
        m_gridworld.removeObject(obj);
        if (obj instanceof AutonomousObject) {
          m_autonomousObjects.remove(obj);
        }
        
        // try to credit the agent possessing the object
        try {
          // A previous host that is not an AgentBody raises ClassCastException, which is ignored,
          // so the target is removed with no credit and no message.
          AgentBody deliveringAgent = (AgentBody)obj.getPreviousLinkHost();
          if (deliveringAgent != null) {
            // Unboxing a missing score entry throws NullPointerException, which the general catch
            // below reports.
            double currentScore = m_agentToScore.get(deliveringAgent);
            m_agentToScore.put(deliveringAgent, currentScore + ((SearchTarget)obj).getValue());
            
            // A value of 0 still removes the target and counts as an update, but adds nothing to
            // the score.
            if (((SearchTarget)obj).getValue() == 0) {
              System.out.println("Victim dead-on-arrival.");
            } else {
              System.out.println("Victim rescued successfully.");
            }
            
            scoresUpdated = true;
          }
        } catch (ClassCastException e) {
          // just catching incorrect casts (don't want it to go on to the else)
        } catch (Exception e) { // catches null object instances
          System.err.println("Can't credit agent with goal for search target " + obj + ".");
        }
      }
    }
    
    if (scoresUpdated) {
      printScores();
    }
  }
  
  /**
   * Runs one timestep in a fixed order: credit deliveries from the previous step, send
   * perceptions, wait for choices, apply agent actions, apply autonomous-object actions, advance
   * the clock, then refresh the display. Because crediting comes first, a target dropped at an
   * exit during the previous step is scored before anything moves again.
   */
  public void step() {
    checkForSatisfiedGoals();
    if (m_display != null) {
      try {
        HashMap<String, String> agentNameToStatus = new HashMap<String, String>();
        for (AgentBody agent : m_agents) {
          if (agent.isResponsive()) {
            agentNameToStatus.put(agent.getName(), "Thinking");
          } else {
            agentNameToStatus.put(agent.getName(), "Unresponsive");
          }
        }
        m_display.updateAgentStatus(agentNameToStatus);
      } catch (RemoteException e) {
        e.printStackTrace();
      }
    }
    // The agent order is reshuffled each step; the same order is used below when the agents'
    // actions are applied.
    Collections.shuffle(m_agents, MathUtils.getRandomGenerator());
    for (AgentBody agent : m_agents) {
      // collect agent perceptions for this time step
      agent.perceiveWorld(getCurrentTime());
    }
    
    // Polls once per second for at most m_numSecsToWaitForAgentMoves seconds. The first check
    // comes after the first sleep, so every step takes at least one second.
    int time = 0;
    while (time < m_numSecsToWaitForAgentMoves) {
      try {
        Thread.sleep(1000);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
      HashMap<String, String> agentNameToStatus = new HashMap<String, String>();
      
      // check to see whether all agents have set their next action
      boolean stopEarly = true;
      for (AgentBody agent : m_agents) {
        // Unresponsive agents count as ready, so an agent that stopped answering no longer holds
        // up the step.
        if (agent.knowsNextAction() || !agent.isResponsive()) {
          agentNameToStatus.put(agent.getName(), "Waiting");
        }
        else {
          stopEarly = false;
        }
      }
      if (stopEarly) {
        break;
      }
      
      // With time counting 0, 1, 2 and so on, the status is sent on polls 0, 5, 10 and so on. Only
      // ready agents appear in this map.
      if (m_display != null && time % 5 == 0) {
        try {
          m_display.updateAgentStatus(agentNameToStatus);
        } catch (RemoteException e) {
          e.printStackTrace();
        }
      }
      
      time++;
    }
    
    for (AgentBody agent : m_agents) {
      // perform the agents' chosen actions
      Action action = agent.getNextAction(getCurrentTime());
      if (action != null) {
        // Any action resets the null count and restores responsiveness, so an agent marked
        // unresponsive rejoins the wait loop once it acts again.
        m_agentNullActionCount.put(agent, 0);
        agent.setIsResponsive(true);
        // Called before acting; the previous link host is what checkForSatisfiedGoals uses to
        // choose the agent to credit for a delivery.
        agent.forgetPreviousLinkHost();
        String status = performAction(agent, action);
        System.out.println(agent + " " + agent.getLocation() + " requested action " + action + ":  " + status);
        agent.notifyActionStatus(status);
      } else {
        // The count starts at 0, so the sixth consecutive null action makes it 6, which is above
        // 5, and the agent is marked unresponsive; further null actions keep it that way.
        int nullActionCount = m_agentNullActionCount.get(agent) + 1;
        m_agentNullActionCount.put(agent, nullActionCount);
        if (nullActionCount > 5) {
          System.out.println("Agent " + agent.getName() + " is unresponsive for 5 timesteps.  " +
                "The simulator will no longer wait for this agent's responses before stepping.");
          agent.setIsResponsive(false);
        }
      }
    }
    
    // Autonomous objects act after all agents, in a fresh random order each step.
    Collections.shuffle(m_autonomousObjects, MathUtils.getRandomGenerator());
    for (AutonomousObject autonomousObj : m_autonomousObjects) {
      Action action = autonomousObj.getNextAction(getCurrentTime());
      if (action != null) {
        autonomousObj.forgetPreviousLinkHost();
        String status = performAction(autonomousObj, action);
        System.out.println(autonomousObj + " " + autonomousObj.getLocation() + " requested action " + action + ":  " + status);
        autonomousObj.notifyActionStatus(status);
      }
    }
    
    // Incremented after all actions, so perceiveWorld and getNextAction see the same time within
    // one step.
    m_currentTime++;
    
    if (m_display != null) {
      try {
        HashMap<String, String> agentNameToStatus = new HashMap<String, String>();
        for (AgentBody agent : m_agents) {
          if (agent.isResponsive()) {
            agentNameToStatus.put(agent.getName(), "Moving");
          } else {
            agentNameToStatus.put(agent.getName(), "Unresponsive");
          }
        }
        m_display.updateAgentStatus(agentNameToStatus);
        
        HashMap<String, Double> agentNameToScore = new HashMap<String, Double>();
        for (AgentBody agent : m_agents) {
          agentNameToScore.put(agent.getName(), getAgentScore(agent));
        }
        m_display.updateAgentScores(agentNameToScore);
        
        m_display.updateObjects(getObjectDisplayRepresentations());
      } catch (RemoteException e) {
        e.printStackTrace();
      }
    }
  }
  
  /**
   * Ends the run. Deliveries made in the final step are credited, and after a one-second pause the
   * display gets the final scores and a Stopped status. Each agent is then told its score, and the
   * message server is shut down last, after those notifications.
   */
  public void stop() {
    checkForSatisfiedGoals();
    if (m_display != null) {
      // Pause briefly, then update the agents' scores and notify the 
      // display that the simulation has ended.
      try {
        Thread.sleep(1000);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
      
      try {
        HashMap<String, Double> agentNameToScore = new HashMap<String, Double>();
        HashMap<String, String> agentNameToStatus = new HashMap<String, String>();
        for (AgentBody agent : m_agents) {
          agentNameToScore.put(agent.getName(), getAgentScore(agent));
          agentNameToStatus.put(agent.getName(), "Stopped");
        }
        m_display.updateAgentScores(agentNameToScore);
        m_display.updateAgentStatus(agentNameToStatus);
        m_display.updateObjects(getObjectDisplayRepresentations());
        m_display.stop();
      } catch (RemoteException e) {
        e.printStackTrace();
      }
    }
    
    for (AgentBody agent : m_agents) {
      // notify them of their score
      double score = getAgentScore(agent);
      agent.notifyScore(score);
    }
    
    m_commServer.shutdown();
  }
  
  /**
   * Reads scores straight from the map, so every agent in m_agents is expected to have an entry.
   */
  public void printScores() {
    System.out.println("Scores:");
    for (AgentBody agent : m_agents) {
      double score = m_agentToScore.get(agent);
      System.out.println("  " + score + "\t" + agent.getName());
    }
    System.out.println();
  }
  
  /**
   * Dispatches one action to the matching gridworld request. Moves, pickups and dropoffs yield
   * "success" or "fail"; a sense yields the scanned object's text, or null when the scan returns
   * nothing. Throws IllegalArgumentException for an action the object was not given. AgentBody
   * instances are passed here too, so agents go through the same check.
   */
  protected String performAction(AutonomousObject obj, Action action) {
    if (!obj.hasAction(action)) {
      throw new IllegalArgumentException("AutonomousObject " + obj + " does not have action " + action + ".");
    }
    
    String status = null;
    GWObjectRepresentation objectDetails = null;
    switch (action) { 
    case MOVE_NORTH:
      status = m_gridworld.requestMove(obj, GridWorld.Direction.NORTH) ? "success" : "fail";
      break;
    case MOVE_EAST:
      status = m_gridworld.requestMove(obj, GridWorld.Direction.EAST) ? "success" : "fail";
      break;
    case MOVE_SOUTH:
      status = m_gridworld.requestMove(obj, GridWorld.Direction.SOUTH) ? "success" : "fail";
      break;
    case MOVE_WEST:
      status = m_gridworld.requestMove(obj, GridWorld.Direction.WEST) ? "success" : "fail";
      break;
    case SENSE_NORTH:
      objectDetails = m_gridworld.requestDetailedScan(obj, GridWorld.Direction.NORTH);
      if (objectDetails != null) {
        status = objectDetails.toString();
      }
      break;
    case SENSE_EAST:
      objectDetails = m_gridworld.requestDetailedScan(obj, GridWorld.Direction.EAST);
      if (objectDetails != null) {
        status = objectDetails.toString();
      }
      break;
    case SENSE_SOUTH:
      objectDetails = m_gridworld.requestDetailedScan(obj, GridWorld.Direction.SOUTH);
      if (objectDetails != null) {
        status = objectDetails.toString();
      }
      break;
    case SENSE_WEST:
      objectDetails = m_gridworld.requestDetailedScan(obj, GridWorld.Direction.WEST);
      if (objectDetails != null) {
        status = objectDetails.toString();
      }
      break;
    case PICKUP_NORTH:
      status = m_gridworld.requestPickup(obj, GridWorld.Direction.NORTH) ? "success" : "fail";
      break;
    case PICKUP_EAST:
      status = m_gridworld.requestPickup(obj, GridWorld.Direction.EAST) ? "success" : "fail";
      break;
    case PICKUP_SOUTH:
      status = m_gridworld.requestPickup(obj, GridWorld.Direction.SOUTH) ? "success" : "fail";
      break;
    case PICKUP_WEST:
      status = m_gridworld.requestPickup(obj, GridWorld.Direction.WEST) ? "success" : "fail";
      break;
    case DROPOFF_NORTH:
      status = m_gridworld.requestDropoff(obj, GridWorld.Direction.NORTH) ? "success" : "fail";
      break;
    case DROPOFF_EAST:
      status = m_gridworld.requestDropoff(obj, GridWorld.Direction.EAST) ? "success" : "fail";
      break;
    case DROPOFF_SOUTH:
      status = m_gridworld.requestDropoff(obj, GridWorld.Direction.SOUTH) ? "success" : "fail";
      break;
    case DROPOFF_WEST:
      status = m_gridworld.requestDropoff(obj, GridWorld.Direction.WEST) ? "success" : "fail";
      break;      
    // Reached only by an Action constant with no case above.
    default:
      throw new IllegalStateException("Controller's procedure is not defined for action " + action + ".");
    }
    
    return status;
  }
  
  /**
   * The driver for the controller.  Accepts the following parameters:
   *   <port number> <gridworld filename> <num agents> 
   *   <num timesteps> <seconds for initial processing> <disaster severity> 
   *   <optional: display hostname> <optional: display port>
   * 
   * If the display hostname and port are provided, the Controller will send
   * updates of the simulation to the display upon every step() call.
   */
  public static void main(String[] args) {
    int portNumber = -1;
    String gridworldFilename = "";
    String displayHostname = null;
    int displayPort = 0;
    int numAgents = 0;
    int numTimesteps = 0;    
    int numSecsForInitialProcessing = 1;
    int disasterSeverity = 0;
    
    // Any missing or non-numeric argument, or a failed range check, leads to the usage message and
    // exit code 1.
    try {
      portNumber = Integer.parseInt(args[0]);
      gridworldFilename = args[1];
      numAgents = Integer.parseInt(args[2]);
      numTimesteps = Integer.parseInt(args[3]);      
      numSecsForInitialProcessing = Integer.parseInt(args[4]);
      disasterSeverity = Integer.parseInt(args[5]);      
      
      if (numAgents < 1) {
        System.out.println("Error:  The number of agents must be at least 1.");
        throw new Exception();
      }
      
      if (numTimesteps < 1) {
        System.out.println("Error:  The number of timesteps must be a positive integer.");
        throw new Exception();
      }
      
      if (numSecsForInitialProcessing < 1) {
        System.out.println("Error:  The number of seconds for initial knowledge processing must be a positive integer.");
        throw new Exception();
      }
      
      // Severity must lie in 0 to 10; the constructor divides it by 1.5 for the victim injury
      // draw.
      if (disasterSeverity < 0 || disasterSeverity > 10) {
        System.out.println("Error:  The disaster severity must be between " +
                           "(low) 0 and 10 (high).");
        throw new Exception();
      }
      
      // The display arguments are read together, so a hostname without a port throws and also
      // prints the usage message.
      if (args.length > 6) {
        displayHostname = args[6];
        displayPort = Integer.parseInt(args[7]);
      }
    } catch (Exception e) {
      System.out.println("Usage:  <port number> <gridworld filename> <num agents> " +
                         "<num timesteps> <seconds for initial processing> " +
                         "<disaster severity> [<display hostname> " +
                         "<display port>]");
      System.exit(1);
    }

    RemoteDisplay display = null;
    // A display is looked up only when a hostname is given and the port parsed to a nonzero value;
    // any lookup failure exits with code 1 instead of running without a display.
    if (displayHostname != null && displayPort != 0) {
      // construct the server name from the supplied parameters
      String displayURL = "rmi://" + displayHostname + ":" + displayPort + "/RemoteDisplay";
      try {
        display = (RemoteDisplay)Naming.lookup(displayURL);
      } catch (MalformedURLException e) {
        System.err.println("Improper hostname and port number for the remote display.");
        e.printStackTrace();
        System.exit(1);
      } catch (RemoteException e) {
        System.err.println("No remote display available at " + displayHostname + ":" + displayPort + ".");
        e.printStackTrace();
        System.exit(1);
      } catch (NotBoundException e) {
        System.err.println("No remote display available at " + displayHostname + ":" + displayPort + ".");
        e.printStackTrace();
        System.exit(1);
      }
    }
    
    try {
      // create the controller
      String[] gwDescription = JavaUtils.parseFileToStringArray(gridworldFilename);
      Controller controller = new Controller(portNumber, gwDescription, disasterSeverity, numTimesteps);
      controller.setDisplay(display);

      // wait for clients to connect
      System.out.println("Waiting for " + numAgents + " client agents to connect....");
      // Waits until exactly numAgents clients are connected, polling the count once a second with
      // no timeout.
      while(controller.m_commServer.getConnectedClientIDs().length != numAgents) {
        Thread.sleep(1000);
      }
      // wait for any additional timing issues
      Thread.sleep(1000);
      
      // start the simulation
      System.out.println("Initializing simulation....");
      controller.start();
      
      System.out.println("Waiting for agents to process their initial world knowledge " +
      		"(" + numSecsForInitialProcessing + " seconds).");
      // Gives agents numSecsForInitialProcessing seconds before the first step.
      for (int i = 0; i < numSecsForInitialProcessing; i++) {
        Thread.sleep(1000);
      }
      
      System.out.println("Starting simulation....");      
      // With numTimesteps 3, step() runs for i = 0, 1 and 2, and the loop breaks after the third.
      // It also breaks after any earlier step that leaves no live search target.
      for (int i = 0; i < numTimesteps; i++) {
        System.out.println("Current time: " + controller.getCurrentTime());
        controller.step();

        if (i == (numTimesteps - 1)) {
          // If the time limit has been hit, end the simulation.
          System.out.println("Simulation time (" + numTimesteps + " timesteps) has expired.");
          break;
        } else if (false == controller.hasRemainingSearchTargets()) {
          // If no live search targets remain, end the simulation early.
          System.out.println("No live search targets remaining, so the simulation is stopping early.");
          break;
        }
      }
      
      System.out.println("Stopping simulation....");
      // Reached on both loop exits, so final crediting and score notification always follow the
      // last step.
      controller.stop();
      System.out.println();
      System.out.println("Final Scores:");
      controller.printScores();
      System.out.println();
      System.out.println("Ending simulation....");
      Thread.sleep(5000);
      System.exit(0);
    } catch (Exception e) {
      System.err.println(e.getMessage());
      e.printStackTrace();
    }
  }
}
