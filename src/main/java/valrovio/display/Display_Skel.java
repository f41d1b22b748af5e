/*
 * Server-side RMI skeleton that turns an incoming call on the display into a call on a Display.
 * dispatch identifies the method by a per-method hash, or by an operation number checked against
 * the interface hash. It then reads that method's arguments from the call's input stream, releases
 * the stream and invokes the matching Display method. Last, it opens an empty result stream, since
 * every operation returns void. Operation numbers follow the order of the operations array.
 */
package valrovio.display;

public final class Display_Skel implements java.rmi.server.Skeleton {
    /**
     * Signatures indexed by the numbers dispatch uses: index 0 is markLocations, and the list runs
     * through to index 7, updateWalls.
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
     * Whole-interface hash that callers using operation numbers must present.
     */
    private static final long interfaceHash = -7106027201101003911L;
    
    public java.rmi.server.Operation[] getOperations() {
	// Returns a copy of the array, so callers cannot replace entries in the shared static array.
	return (java.rmi.server.Operation[]) operations.clone();
    }
    
    /**
     * The remote object must be a Display, or the cast below throws ClassCastException. Exceptions
     * thrown by the Display method itself, and the marshalling exceptions below, leave dispatch
     * for its caller.
     */
    public void dispatch(java.rmi.Remote remote, java.rmi.server.RemoteCall call, int opnum,
	    long hash)
	throws java.lang.Exception
    {
	// A negative number means the caller named the method by its own hash. Each known hash selects
	// the index of the matching operation, and any other hash is rejected.
	if (opnum < 0) {
	    if (hash == -3290917733708555068L) {
		opnum = 0;
	    } else if (hash == 2774995216967796682L) {
		opnum = 1;
	    } else if (hash == -2856118408655404442L) {
		opnum = 2;
	    } else if (hash == 5405429425681475032L) {
		opnum = 3;
	    } else if (hash == -1305824006791557383L) {
		opnum = 4;
	    } else if (hash == -472271032359597646L) {
		opnum = 5;
	    } else if (hash == 4013254936909735521L) {
		opnum = 6;
	    } else if (hash == 640850530280706295L) {
		opnum = 7;
	    } else {
		throw new java.rmi.UnmarshalException("invalid method hash");
	    }
	} else {
	    // With a real operation number, the interface hash must match, so a caller working from a
	    // different interface is refused.
	    if (hash !=  interfaceHash)
		throw new java.rmi.server.SkeletonMismatchException("interface hash mismatch");
	}
	
	Display server = (Display) remote;
	switch (opnum) {
	case 0:
	{
	    java.util.Collection $param_Collection$java_util_GWCoordinate_1;
	    java.lang.String $param_String_2;
	    try {
	    	// Arguments are read in declaration order. The stream is released in finally, so it is
	    	// freed even when reading fails, and always before the method runs.
	    	java.io.ObjectInput in = call.getInputStream();
	    	$param_Collection$java_util_GWCoordinate_1 = (java.util.Collection) 
	    	in.readObject();
	    	$param_String_2 = (java.lang.String) in.readObject();		
	    } catch (java.io.IOException e) {
	    	throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
	    } catch (java.lang.ClassNotFoundException e) {
	    	throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
	    } finally {
	    	call.releaseInputStream();
	    }
	    // Runs on the RMI call thread, not on the Swing event thread.
	    server.markLocations($param_Collection$java_util_GWCoordinate_1, $param_String_2);
	    try {
	    	// Opening the result stream with true reports a normal return; nothing follows it
	    	// because the method is void.
	    	call.getResultStream(true);
	    } catch (java.io.IOException e) {
	    	throw new java.rmi.MarshalException("error marshalling return", e);
	    }
	    break;
	}
	
	case 1:
	{
	    int $param_int_1;
	    int $param_int_2;
	    try {
	    	// The two grid sizes are primitive ints, so they are read with readInt rather than
	    	// readObject.
	    	java.io.DataInput in = call.getInputStream();
	    	$param_int_1 = in.readInt();
	    	$param_int_2 = in.readInt();
	    } catch (java.io.IOException e) {
	    	throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
	    } finally {
	    	call.releaseInputStream();
	    }
	    server.start($param_int_1, $param_int_2);
	    try {
	    	call.getResultStream(true);
	    } catch (java.io.IOException e) {
	    	throw new java.rmi.MarshalException("error marshalling return", e);
	    }
	    break;
	}
	
	case 2:
	{
	    // stop takes no arguments, so the input stream is released at once.
	    call.releaseInputStream();
	    server.stop();
	    try {
	    	call.getResultStream(true);
	    } catch (java.io.IOException e) {
	    	throw new java.rmi.MarshalException("error marshalling return", e);
	    }
	    break;
	}
	
	case 3:
	{
	    java.util.HashMap $param_HashMap_1;
	    try {
	    	java.io.ObjectInput in = call.getInputStream();
	    	// Only the HashMap type is checked here; its key and value types are not checked, so a
	    	// wrongly typed entry only surfaces inside the Display method.
	    	$param_HashMap_1 = (java.util.HashMap) in.readObject();
	    } catch (java.io.IOException e) {
	    	throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
	    } catch (java.lang.ClassNotFoundException e) {
	    	throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
	    } finally {
	    	call.releaseInputStream();
	    }
	    server.updateAgentScores($param_HashMap_1);
	    try {
	    	call.getResultStream(true);
	    } catch (java.io.IOException e) {
	    	throw new java.rmi.MarshalException("error marshalling return", e);
	    }
	    break;
	}
	
	case 4:
	{
	    java.util.HashMap $param_HashMap_1;
	    try {
	    	java.io.ObjectInput in = call.getInputStream();
	    	$param_HashMap_1 = (java.util.HashMap) in.readObject();
	    } catch (java.io.IOException e) {
	    	throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
	    } catch (java.lang.ClassNotFoundException e) {
	    	throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
	    } finally {
	    	call.releaseInputStream();
	    }
	    server.updateAgentStatus($param_HashMap_1);
	    try {
	    	call.getResultStream(true);
	    } catch (java.io.IOException e) {
	    	throw new java.rmi.MarshalException("error marshalling return", e);
	    }
	    break;
	}
	
	case 5:
	{
	    java.util.HashMap $param_HashMap_1;
	    try {
	    	java.io.ObjectInput in = call.getInputStream();
	    	$param_HashMap_1 = (java.util.HashMap) in.readObject();
	    } catch (java.io.IOException e) {
	    	throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
	    } catch (java.lang.ClassNotFoundException e) {
	    	throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
	    } finally {
	    	call.releaseInputStream();
	    }
	    server.updateCustomImages($param_HashMap_1);
	    try {
	    	call.getResultStream(true);
	    } catch (java.io.IOException e) {
	    	throw new java.rmi.MarshalException("error marshalling return", e);
	    }
	    break;
	}
	
	case 6:
	{
	    java.util.Collection $param_Collection_1;
	    try {
	    	java.io.ObjectInput in = call.getInputStream();
	    	$param_Collection_1 = (java.util.Collection) in.readObject();
	    } catch (java.io.IOException e) {
	    	throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
	    } catch (java.lang.ClassNotFoundException e) {
	    	throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
	    } finally {
	    	call.releaseInputStream();
	    }
	    server.updateObjects($param_Collection_1);
	    try {
	    	call.getResultStream(true);
	    } catch (java.io.IOException e) {
	    	throw new java.rmi.MarshalException("error marshalling return", e);
	    }
	    break;
	}
	
	case 7:
	{
	    java.util.Collection $param_Collection_1;
	    try {
	    	java.io.ObjectInput in = call.getInputStream();
	    	$param_Collection_1 = (java.util.Collection) in.readObject();
	    } catch (java.io.IOException e) {
	    	throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
	    } catch (java.lang.ClassNotFoundException e) {
	    	throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
	    } finally {
	    	call.releaseInputStream();
	    }
	    server.updateWalls($param_Collection_1);
	    try {
	    	call.getResultStream(true);
	    } catch (java.io.IOException e) {
	    	throw new java.rmi.MarshalException("error marshalling return", e);
	    }
	    break;
	}
	
	default:
	    // Reached for any number outside 0 to 7, even one sent with a matching interface hash.
	    throw new java.rmi.UnmarshalException("invalid method number");
	}
	
    }
}
