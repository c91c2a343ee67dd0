package cern.cmw.rda.client.mock;

import cern.cmw.BadParameter;
import cern.cmw.BadToken;
import cern.cmw.CmwException;
import cern.cmw.Data;
import cern.cmw.InternalException;
import cern.cmw.TokenExpired;
import cern.cmw.rda.client.GetEntry;
import cern.cmw.rda.client.IDeviceHandle;
import cern.cmw.rda.client.IRDAService;
import cern.cmw.rda.client.ISubscriptionRequest;
import cern.cmw.rda.client.ReplyHandler;
import cern.cmw.rda.client.SetEntry;
import cern.cmw.rda.client.SubscriptionEntry;
import cern.japc.spi.ParameterUrlImpl;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MockRDAService implements IRDAService {

	/**
	 * Created by the first init call and returned unchanged by every later one.
	 */
	private static MockRDAService singleton = null;

	public static MockRDAService init() {
		if (singleton == null) {
			singleton = new MockRDAService();
		}
		return singleton;
	}
	
	/**
	 * Each counter grows by one per list call, however many parameters the call covers.
	 */
	private int numberOfListGetRequests = 0;
	private int numberOfListSetRequests = 0;
	private int numberOfListMonitorOnPeriodicRequests = 0;
	private int numberOfListMonitorOnOnChangeRequests = 0;
	private int numberOfListMonitorOffRequests = 0;
	
	/**
	 * Holds the very list passed to the latest get, set or subscribe call, not a copy.
	 */
	private List<String> lastArrayOperationParamNames;
	/**
	 * Returned as is by the name-based listSet. It stays null until setRequestedArraySetResult is
	 * called, and reset does not clear it.
	 */
	private List<String> requestedArraySetResult;

	/**
	 * Keyed by device name, so repeated requests for one device return the same handle, along with
	 * any state set on it.
	 */
	private Map<String, MockDeviceHandle> deviceHandles = new HashMap<String, MockDeviceHandle>();

	@Override
	public MockDeviceHandle getDeviceHandle(String deviceName) throws BadParameter {
		MockDeviceHandle dh = deviceHandles.get(deviceName);
		if (dh == null) {
			dh = new MockDeviceHandle(deviceName);
			deviceHandles.put(deviceName, dh);
		}
		return dh;
	}
	
	public IDeviceHandle getDeviceHandle(String deviceName, String serverName)
			throws BadParameter, InternalException {
		throw new UnsupportedOperationException("not supported");
	}
	
	/**
	 * @deprecated Use {@link #listGet(GetEntry...)}
	 */

	@Deprecated
	public List<GetElement> listGet(List<String> paramNames, String selector) throws BadParameter {
		return listGet(paramNames, selector, null);
	}

	/**
	 * @deprecated Use {@link #listGet(GetEntry...)}
	 */
	@SuppressWarnings("deprecation")
	@Deprecated
	public List<GetElement> listGet(List<String> paramNames, String selector, Data context) throws BadParameter {
		// Counted once per call, before any parameter is processed.
		numberOfListGetRequests++;
		lastArrayOperationParamNames = paramNames;
		List<GetElement> result = new ArrayList<GetElement>(paramNames.size());
		for (String paramName : paramNames) {
			// The entry-based methods pass names built as device + "/" + property, and this splits
			// them back into device and property.
			ParameterUrlImpl parameterUrl = new ParameterUrlImpl(paramName);
			String deviceName = parameterUrl.getDeviceName();
			IDeviceHandle dh = getDeviceHandle(deviceName);
			GetElement ge = new GetElement();
			// A CmwException becomes the element's error text instead of ending the loop. The
			// result therefore keeps one element per name, in input order.
			try {
				Data data = dh.get(parameterUrl.getPropertyName(), selector, context);
				ge.value = data;
			} catch (CmwException cmwe) {
				ge.errorCause = cmwe.getMessage();
			}
			result.add(ge);
		}
		return result;
	}

	@Override
	public void listGet(Data ctx, GetEntry ... entries) { 
		
		List<String> paramNames = new ArrayList<String>(entries.length);
		
		for(GetEntry entry : entries) {
			paramNames.add(entry.getDeviceName() + "/" + entry.getPropertyName());
		}
		
		// Selector comes from the first entry only, and so does context unless ctx is given. An
		// empty entries array throws here, before the try block and before anything is counted.
		String selector = entries[0].getCycleSelector();
		Data context = (ctx != null) ? ctx : entries[0].getContext();
				
		List<GetElement> result = null;
		try {
			result = listGet(paramNames, selector, context);		
			int i=0;
			
			// Elements are matched to entries by position, which relies on the
			// one-element-per-name order above.
			for(GetElement el : result) {
				GetEntry entry = entries[i++];
				if( el.errorCause != null ) { 
					// setException is looked up on the entry's superclass and setValue on the
					// entry's own class, because reflective lookup sees only one class's declared
					// methods.
					call(entry, true, "setException", new CmwException(el.errorCause));
				}
				else {
					call(entry, "setValue", el.value);
				}
			}
			
		} catch (Exception ex) {
			// Any failure, such as a BadParameter from the handle, is printed and swallowed.
			// Entries not yet reached get neither a value nor an exception.
			ex.printStackTrace();
		}	
	}

	@Override
	public void listGet(GetEntry ... entries) {
		listGet(null, entries);
	}

	/**
	 * @deprecated use {@link #listSet(SetEntry ...)}
	 */

	@SuppressWarnings("deprecation")
	@Deprecated
	public List<String> listSet(List<String> paramNames, List<Data> values, String cycleSelector) throws BadParameter {
		return listSet(paramNames, values, cycleSelector, null);
	}	

	/**
	 * @deprecated use {@link #listSet(SetEntry ...)}
	 */
	@Deprecated
	public List<String> listSet(List<String> paramNames, List<Data> values, String cycleSelector, Data context)
			throws BadParameter {
		// Counted once per call. A handle exception thrown during the loop leaves the call counted
		// and only part of the values set.
		numberOfListSetRequests++;
		lastArrayOperationParamNames = paramNames;
		for (int i = 0; i < paramNames.size(); i++) {
			// Each value is set through its device handle, as listGet reads through them.
			ParameterUrlImpl parameterUrl = new ParameterUrlImpl(paramNames.get(i));
			getDeviceHandle(parameterUrl.getDeviceName()).set(parameterUrl.getPropertyName(), cycleSelector,
					values.get(i), context);
		}
		// The results do not come from the handles; they are whatever list the test configured,
		// possibly null.
		return requestedArraySetResult;
	}
	
	@Override
	public void listSet(SetEntry ... entries) {
		listSet(null, entries);
	}
	
	public void listSet(Data ctx, SetEntry ... entries) { 
		
		List<String> paramNames = new ArrayList<String>(entries.length);
		List<Data> values = new ArrayList<Data>();
		
		for(SetEntry entry : entries) {
			paramNames.add(entry.getDeviceName() + "/" + entry.getPropertyName());
			values.add(entry.getValue());
		}
		
		String selector = entries[0].getCycleSelector();
		Data context = (ctx != null) ? ctx : entries[0].getContext();
				
		List<String> results = null;
		try {
			results = listSet(paramNames, values, selector, context);		
			int i = 0;
			
			for(SetEntry entry : entries) {
				// An unset result list means no failures; a configured one needs at least one
				// element per entry. A null element leaves the entry untouched.
				String result = (results == null) ? null : results.get(i++);
				if (result != null) {
					// Only result text containing "problem" turns into an exception on the entry;
					// any other text is ignored.
					if( result.contains("problem")) {
						call(entry, true, "setException", new CmwException(result));
					}
				}
			}
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}	
	}

		
	/**
	 * @deprecated use {@link #listSubscribe(SubscriptionEntry ...)}
	 */
	@Deprecated
	public List<SubscriptionResult> listSubscribe(List<String> paramNames, String selector, ReplyHandler rh)
			throws BadParameter, InternalException {
		return listSubscribe(paramNames, selector, null, rh);
	}	
	
	/**
	 * @deprecated use {@link #listSubscribe(SubscriptionEntry ...)}
	 */
	@Deprecated
	public List<SubscriptionResult> listSubscribe(List<String> paramNames, String selector, Data context,
			ReplyHandler rh) throws BadParameter, InternalException {
		return listSubscribe(paramNames, selector, context, false, rh);
	}

	/**
	 * @deprecated use {@link #listSubscribe(SubscriptionEntry ...)}
	 */
    @SuppressWarnings("deprecation")
   	@Deprecated
	public List<SubscriptionResult> listSubscribe(List<String> paramNames, String selector, Data context,
			boolean onChange, ReplyHandler rh) throws BadParameter, InternalException {
		// The onChange flag decides which of the two subscription counters grows.
		if (onChange) {
			numberOfListMonitorOnOnChangeRequests++;
		} else {
			numberOfListMonitorOnPeriodicRequests++;
		}
		lastArrayOperationParamNames = paramNames;
		List<SubscriptionResult> result = new ArrayList<SubscriptionResult>(paramNames.size());
		for (String paramName : paramNames) {
			ParameterUrlImpl parameterUrl = new ParameterUrlImpl(paramName);
			String deviceName = parameterUrl.getDeviceName();
			IDeviceHandle dh = getDeviceHandle(deviceName);
			SubscriptionResult sr = new SubscriptionResult();
			try {
				dh.monitorOn(parameterUrl.getPropertyName(), selector, onChange, rh, context);
				// Each successful subscription gets its own new mock request.
				sr.request = new MockSubscriptionRequest();
			} catch (CmwException cmwe) {
				sr.request = null;
				sr.errorCause = cmwe.getMessage();
				// A failed subscription has no request and reports the fixed server name along
				// with the handle's error message.
				sr.serverName = "server12345";
			}
			result.add(sr);
		}
		return result;		
	}

    /**
     * @deprecated use {@link IRDAService#listUnsubscribe(SubscriptionEntry ...)}
     */
    @Deprecated
	public void listUnsubscribe(List<ISubscriptionRequest> requests) {
		// Only counts the call; no handle is told to stop monitoring.
		numberOfListMonitorOffRequests++;
	}
    
	
    @Override
    public void listSubscribe(SubscriptionEntry ... entries) {
    	listSubscribe(null, entries);
    }

	@Override
	public void listSubscribe(Data ctx, SubscriptionEntry ... entries) {
		List<String> paramNames = new ArrayList<String>(entries.length);
		
		for(SubscriptionEntry entry : entries) {
			paramNames.add(entry.getDeviceName() + "/" + entry.getPropertyName());
		}
		
		String selector = entries[0].getCycleSelector();
		Data context = (ctx != null) ? ctx : entries[0].getContext();
		// The change mode and reply handler come from the first entry only. The handler is read by
		// reflection, so if that lookup fails a null handler is passed to every device.
		boolean onChange = entries[0].getOnChange(); 
		ReplyHandler rp = (ReplyHandler)call(entries[0], "getReplyHandler");
		
		List<SubscriptionResult> result = null;
		try {
			result = listSubscribe(paramNames, selector, context, onChange, rp);
			int i = 0;
			
			for(SubscriptionResult el : result) {
				SubscriptionEntry entry = entries[i++];
				if( el.errorCause != null ) { 
					// Successful subscriptions need no feedback to their entries; only failures
					// are reported back.
					call(entry, true, "setException", new CmwException(el.errorCause));
				}
			}
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
	}

	@Override
	public void listUnsubscribe(SubscriptionEntry ... entries) {
		// Only counts the call, as the list-based listUnsubscribe does.
		numberOfListMonitorOffRequests++;
	}

	@Override
	public void setRBACToken(byte[] token) throws BadToken, TokenExpired {
		//Do nothing ...		
	}

	public Set<String> getOutgoingConnectionNames() {
		throw new UnsupportedOperationException("not supported");
	}
	
	/**
	 * Clears the counters and the last names, but keeps the device handles and the configured set
	 * result.
	 */
	public void reset() {
		numberOfListGetRequests = 0;
		numberOfListSetRequests = 0;
		numberOfListMonitorOnPeriodicRequests = 0;
		numberOfListMonitorOnOnChangeRequests = 0;
		numberOfListMonitorOffRequests = 0;
		lastArrayOperationParamNames = null;
	}

	public int getNumberOfListGetRequests() {
		return numberOfListGetRequests;
	}

	public int getNumberOfListSetRequests() {
		return numberOfListSetRequests;
	}

	public int getNumberOfListMonitorOnPeriodicRequests() {
		return numberOfListMonitorOnPeriodicRequests;
	}

	public int getNumberOfListMonitorOnOnChangeRequests() {
		return numberOfListMonitorOnOnChangeRequests;
	}

	public int getNumberOfListMonitorOffRequests() {
		return numberOfListMonitorOffRequests;
	}
	
	public List<String> getLastArrayOperationParamNames() {
		return lastArrayOperationParamNames;
	}
	
	public void setRequestedArraySetResult(List<String> requestedArraySetResult) {
		this.requestedArraySetResult = requestedArraySetResult;
	}
	
	/**
	 * Looks the method up only on the object's own class.
	 */
	private static Object call( Object obj, String methodName, Object ... args ) { 
		return call(obj, false, methodName, args);
	}	
	
	/**
	 * Invokes a method, private ones included, by reflection and returns its result, or null on
	 * any failure after printing it. Parameter types are taken from each argument's runtime class,
	 * so the declared type must match exactly. For example, a method declared with a superclass
	 * parameter is not found for a subclass argument. A null argument also fails inside the try.
	 * getDeclaredMethod ignores inherited methods, which is why callers choose between the class
	 * and its direct superclass.
	 */
	@SuppressWarnings("rawtypes")
	private static Object call( Object obj, boolean callSuperClass, String methodName, Object ... args ) { 
		
		Object result = null;
		try {
			Class[] types = new Class[args.length];
			
			for( int i=0; i<args.length; i++) {
				types[i] = args[i].getClass();
			}
			
			Method method = 
				callSuperClass ? obj.getClass().getSuperclass().getDeclaredMethod(methodName, types) 
						: obj.getClass().getDeclaredMethod(methodName, types);
			method.setAccessible(true);
			result = method.invoke(obj, args);
		} catch (Exception e) {
			e.printStackTrace();
		}		
		return result;
	}

}
