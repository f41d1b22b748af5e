/*
 * Client-side proxy for RemoteDisplay that turns each interface call into a remote invocation
 * through the inherited RemoteRef. A static initializer probes once for the RemoteRef.invoke
 * overload that takes a Method and an operation hash. If it is present, each call passes the
 * reflected Method, its arguments and its hash. Otherwise calls fall back to the newCall, invoke,
 * done sequence: arguments are marshalled onto the call's output stream, and the operation is
 * chosen by its index in the operations table. Both paths share one exception policy: runtime and
 * remote exceptions pass through, and any other checked exception is wrapped in
 * UnexpectedException.
 */
package valrovio.display;

import java.rmi.Remote;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

public final class Display_Stub extends RemoteStub implements RemoteDisplay, Remote {
	private static final long serialVersionUID = 2L;
	
	/**
	 * Operation table for the newCall path. The position of each signature is the index the
	 * matching method passes to newCall, so the order of entries must stay in step with those
	 * indices.
	 */
	private static final java.rmi.server.Operation[] operations = {
		new java.rmi.server.Operation("void markLocations(java.util.Collection, java.lang.String)"),
		new java.rmi.server.Operation("void start(int, int)"),
		new java.rmi.server.Operation("void stop()"),
		new java.rmi.server.Operation("void updateAgentScores(java.util.HashMap)"),
		new java.rmi.server.Operation("void updateAgentStatus(java.util.HashMap)"),
		new java.rmi.server.Operation("void updateCustomImages(java.util.HashMap)"),
		new java.rmi.server.Operation("void updateObjects(java.util.Collection)"),
		new java.rmi.server.Operation("void updateWalls(java.util.Collection)")
	};
	
	/**
	 * Interface hash sent with every newCall-path call, alongside the operation index.
	 */
	private static final long interfaceHash = -7106027201101003911L;
	
	/**
	 * Set once in the static initializer. It is true only when the Method-based invoke exists and
	 * every RemoteDisplay method below was found.
	 */
	private static boolean useNewInvoke;
	/**
	 * Reflected RemoteDisplay methods, filled in only when the Method-based invoke is available;
	 * each is passed to ref.invoke to name the remote operation.
	 */
	private static java.lang.reflect.Method $method_markLocations_0;
	private static java.lang.reflect.Method $method_start_1;
	private static java.lang.reflect.Method $method_stop_2;
	private static java.lang.reflect.Method $method_updateAgentScores_3;
	private static java.lang.reflect.Method $method_updateAgentStatus_4;
	private static java.lang.reflect.Method $method_updateCustomImages_5;
	private static java.lang.reflect.Method $method_updateObjects_6;
	private static java.lang.reflect.Method $method_updateWalls_7;

	/**
	 * Lazily filled Class cache: each use reads the field if it is set, otherwise loads the class
	 * and stores it, so the initializer loads each class at most once.
	 */
	static java.lang.Class remoteRefClass;
	static java.lang.Class remoteClass;
	static java.lang.Class methodClass;
	static java.lang.Class objectArrayClass;
	static java.lang.Class remoteDisplayClass;
	static java.lang.Class collectionClass;
	static java.lang.Class stringClass;
	static java.lang.Class hashMapClass;
	
	static {
		// The first getMethod throws NoSuchMethodException when RemoteRef lacks the four-argument
		// invoke. That skips every lookup below and leaves the newCall path selected.
		try {
			// probe for the 1.2 stub protocol invoke method
			((remoteRefClass != null) ? remoteRefClass : (remoteRefClass = loadClass("java.rmi.server.RemoteRef"))).getMethod("invoke", new java.lang.Class[] {
				((remoteClass != null) ? remoteClass : (remoteClass = loadClass("java.rmi.Remote"))),
				((methodClass != null) ? methodClass : (methodClass = loadClass("java.lang.reflect.Method"))),
				((objectArrayClass != null) ? objectArrayClass : (objectArrayClass = loadClass("[Ljava.lang.Object;"))),
				long.class
			});

			// Set before the lookups. If any RemoteDisplay method cannot be found, the catch below
			// resets it to false, so the Method-based path runs only with all eight Method fields
			// assigned.
			useNewInvoke = true;
			$method_markLocations_0 = (((remoteDisplayClass != null) ? remoteDisplayClass : (remoteDisplayClass = loadClass("valrovio.display.RemoteDisplay"))).getMethod("markLocations", new java.lang.Class[] {
				((collectionClass != null) ? collectionClass : (collectionClass = loadClass("java.util.Collection"))),
				((stringClass != null) ? stringClass : (stringClass = loadClass("java.lang.String")))
			}));

			$method_start_1 = (((remoteDisplayClass != null) ? remoteDisplayClass : (remoteDisplayClass = loadClass("valrovio.display.RemoteDisplay"))).getMethod("start", new java.lang.Class[] {
				int.class,
				int.class
			}));

			$method_stop_2 = (((remoteDisplayClass != null) ? remoteDisplayClass : (remoteDisplayClass = loadClass("valrovio.display.RemoteDisplay"))).getMethod("stop", new java.lang.Class[] {}));

			$method_updateAgentScores_3 = (((remoteDisplayClass != null) ? remoteDisplayClass : (remoteDisplayClass = loadClass("valrovio.display.RemoteDisplay"))).getMethod("updateAgentScores", new java.lang.Class[] {
				((hashMapClass != null) ? hashMapClass : (hashMapClass = loadClass("java.util.HashMap")))
			}));

			$method_updateAgentStatus_4 = (((remoteDisplayClass != null) ? remoteDisplayClass : (remoteDisplayClass = loadClass("valrovio.display.RemoteDisplay"))).getMethod("updateAgentStatus", new java.lang.Class[] {
				((hashMapClass != null) ? hashMapClass : (hashMapClass = loadClass("java.util.HashMap")))
			}));

			$method_updateCustomImages_5 = (((remoteDisplayClass != null) ? remoteDisplayClass : (remoteDisplayClass = loadClass("valrovio.display.RemoteDisplay"))).getMethod("updateCustomImages", new java.lang.Class[] {
				((hashMapClass != null) ? hashMapClass : (hashMapClass = loadClass("java.util.HashMap")))
			}));

			$method_updateObjects_6 = (((remoteDisplayClass != null) ? remoteDisplayClass : (remoteDisplayClass = loadClass("valrovio.display.RemoteDisplay"))).getMethod("updateObjects", new java.lang.Class[] {
				((collectionClass != null) ? collectionClass : (collectionClass = loadClass("java.util.Collection")))
			}));

			$method_updateWalls_7 = (((remoteDisplayClass != null) ? remoteDisplayClass : (remoteDisplayClass = loadClass("valrovio.display.RemoteDisplay"))).getMethod("updateWalls", new java.lang.Class[] {
				((collectionClass != null) ? collectionClass : (collectionClass = loadClass("java.util.Collection")))
			}));
		}
		catch(java.lang.NoSuchMethodException e) {
			useNewInvoke = false;
		}
	}
	
	/**
	 * Creates the stub with no remote reference; the RemoteRef constructor below is the one that
	 * supplies ref, which every call goes through.
	 */
	public Display_Stub() {
	}
	
	public Display_Stub(RemoteRef ref) {
		super(ref);
	}
	
	/**
	 * A missing class becomes NoClassDefFoundError, an Error that the NoSuchMethodException
	 * handler does not catch, so it escapes the static initializer.
	 */
	static java.lang.Class loadClass(String className) {
		try {
			return java.lang.Class.forName(className);
		}
		catch(java.lang.ClassNotFoundException e) {
			throw new java.lang.NoClassDefFoundError(e.getMessage());
		}
	}
	
	public void markLocations(java.util.Collection coordinates, java.lang.String label)
		throws java.rmi.RemoteException
	{
		try {
			if (useNewInvoke) {
				// Arguments go as an Object array in parameter order; the long is this method's
				// hash, which identifies the operation on the Method-based path.
				ref.invoke(this, $method_markLocations_0, new java.lang.Object[] {coordinates, label}, -3290917733708555068L);
			} else {
				// Index 0 is markLocations in the operations table; the call carries that index
				// together with interfaceHash.
				java.rmi.server.RemoteCall call = ref.newCall(this, operations, 0, interfaceHash);
				try {
					java.io.ObjectOutput out = call.getOutputStream();
					// Arguments are serialized in parameter order, matching the signature listed
					// in operations.
					out.writeObject(coordinates);
					out.writeObject(label);
				}
				catch(java.io.IOException e) {
					// MarshalException is a RemoteException, so the handler below rethrows it
					// unchanged rather than wrapping it.
					throw new java.rmi.MarshalException("error marshalling arguments", e);
				}
				ref.invoke(call);
				// done releases the call after invoke returns; it is not reached if invoke throws.
				ref.done(call);
			}
		}
		catch(java.lang.RuntimeException e) {
			// Unchecked exceptions pass through unchanged.
			throw e;
		}
		catch(java.rmi.RemoteException e) {
			// This handler must come before the Exception handler, because RemoteException is
			// itself a checked Exception subclass.
			throw e;
		}
		catch(java.lang.Exception e) {
			// ref.invoke is declared to throw Exception. Any other checked exception is wrapped so
			// the method keeps its throws RemoteException contract, since UnexpectedException
			// extends RemoteException.
			throw new java.rmi.UnexpectedException("undeclared checked exception", e);
		}
	}
	
	public void start(int width, int height)
		throws java.rmi.RemoteException
	{
		try {
			if (useNewInvoke) {
				// The ints are boxed to Integer because the Object array holds only references.
				ref.invoke(this, $method_start_1, new java.lang.Object[] {new java.lang.Integer(width), new java.lang.Integer(height)}, 2774995216967796682L);
			} else {
				// Index 1 selects start in the operations table.
				java.rmi.server.RemoteCall call = ref.newCall(this, operations, 1, interfaceHash);
				try {
					// The newCall path writes the ints as primitives through DataOutput, four
					// bytes each, rather than as objects.
					java.io.DataOutput out = call.getOutputStream();
					out.writeInt(width);
					out.writeInt(height);
				}
				catch(java.io.IOException e) {
					throw new java.rmi.MarshalException("error marshalling arguments", e);
				}
				ref.invoke(call);
				ref.done(call);
			}
		}
		catch(java.lang.RuntimeException e) {
			throw e;
		}
		catch(java.rmi.RemoteException e) {
			throw e;
		}
		catch(java.lang.Exception e) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", e);
		}
	}
	
	public void stop()
		throws java.rmi.RemoteException
	{
		try {
			if (useNewInvoke) {
				// stop takes no arguments, so null is passed in place of an argument array.
				ref.invoke(this, $method_stop_2, null, -2856118408655404442L);
			} else {
				java.rmi.server.RemoteCall call = ref.newCall(this, operations, 2, interfaceHash);
				// No arguments are marshalled, so the call is invoked right after newCall.
				ref.invoke(call);
				ref.done(call);
			}
		}
		catch(java.lang.RuntimeException e) {
			throw e;
		}
		catch(java.rmi.RemoteException e) {
			throw e;
		}
		catch(java.lang.Exception e) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", e);
		}
	}
	
	public void updateAgentScores(java.util.HashMap scores)
		throws java.rmi.RemoteException
	{
		try {
			if (useNewInvoke) {
				ref.invoke(this, $method_updateAgentScores_3, new java.lang.Object[] {scores}, 5405429425681475032L);
			} else {
				// Index 3 selects updateAgentScores; the whole HashMap is written as one
				// serialized object.
				java.rmi.server.RemoteCall call = ref.newCall(this, operations, 3, interfaceHash);
				try {
					java.io.ObjectOutput out = call.getOutputStream();
					out.writeObject(scores);
				}
				catch(java.io.IOException e) {
					throw new java.rmi.MarshalException("error marshalling arguments", e);
				}
				ref.invoke(call);
				ref.done(call);
			}
		}
		catch(java.lang.RuntimeException e) {
			throw e;
		}
		catch(java.rmi.RemoteException e) {
			throw e;
		}
		catch(java.lang.Exception e) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", e);
		}
	}
	
	public void updateAgentStatus(java.util.HashMap map)
		throws java.rmi.RemoteException
	{
		try {
			if (useNewInvoke) {
				ref.invoke(this, $method_updateAgentStatus_4, new java.lang.Object[] {map}, -1305824006791557383L);
			} else {
				// Index 4 selects updateAgentStatus.
				java.rmi.server.RemoteCall call = ref.newCall(this, operations, 4, interfaceHash);
				try {
					java.io.ObjectOutput out = call.getOutputStream();
					out.writeObject(map);
				}
				catch(java.io.IOException e) {
					throw new java.rmi.MarshalException("error marshalling arguments", e);
				}
				ref.invoke(call);
				ref.done(call);
			}
		}
		catch(java.lang.RuntimeException e) {
			throw e;
		}
		catch(java.rmi.RemoteException e) {
			throw e;
		}
		catch(java.lang.Exception e) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", e);
		}
	}
	
	public void updateCustomImages(java.util.HashMap imgMap)
		throws java.rmi.RemoteException
	{
		try {
			if (useNewInvoke) {
				ref.invoke(this, $method_updateCustomImages_5, new java.lang.Object[] {imgMap}, -472271032359597646L);
			}
			else {
				// Index 5 selects updateCustomImages; the map and its values travel as a single
				// serialized object.
				java.rmi.server.RemoteCall call = ref.newCall(this, operations, 5, interfaceHash);
				try {
					java.io.ObjectOutput out = call.getOutputStream();
					out.writeObject(imgMap);
				}
				catch(java.io.IOException e) {
					throw new java.rmi.MarshalException("error marshalling arguments", e);
				}
				ref.invoke(call);
				ref.done(call);
			}
		}
		catch(java.lang.RuntimeException e) {
			throw e;
		}
		catch(java.rmi.RemoteException e) {
			throw e;
		}
		catch(java.lang.Exception e) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", e);
		}
	}
	
	public void updateObjects(java.util.Collection objects)
		throws java.rmi.RemoteException
	{
		try {
			if (useNewInvoke) {
				ref.invoke(this, $method_updateObjects_6, new java.lang.Object[] {objects}, 4013254936909735521L);
			} else {
				// Index 6 selects updateObjects; the collection is serialized whole.
				java.rmi.server.RemoteCall call = ref.newCall(this, operations, 6, interfaceHash);
				try {
					java.io.ObjectOutput out = call.getOutputStream();
					out.writeObject(objects);
				}
				catch(java.io.IOException e) {
					throw new java.rmi.MarshalException("error marshalling arguments", e);
				}
				ref.invoke(call);
				ref.done(call);
			}
		}
		catch(java.lang.RuntimeException e) {
			throw e;
		}
		catch(java.rmi.RemoteException e) {
			throw e;
		}
		catch(java.lang.Exception e) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", e);
		}
	}
	
	public void updateWalls(java.util.Collection walls)
		throws java.rmi.RemoteException
	{
		try {
			if (useNewInvoke) {
				ref.invoke(this, $method_updateWalls_7, new java.lang.Object[] {walls}, 640850530280706295L);
			} else {
				// Index 7, the last entry of operations, selects updateWalls.
				java.rmi.server.RemoteCall call = ref.newCall(this, operations, 7, interfaceHash);
				try {
					java.io.ObjectOutput out = call.getOutputStream();
					out.writeObject(walls);
				}
				catch(java.io.IOException e) {
					throw new java.rmi.MarshalException("error marshalling arguments", e);
				}
				ref.invoke(call);
				ref.done(call);
			}
		}
		catch(java.lang.RuntimeException e) {
			throw e;
		}
		catch(java.rmi.RemoteException e) {
			throw e;
		}
		catch(java.lang.Exception e) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", e);
		}
	}
}
