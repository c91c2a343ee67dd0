package cern.japc.spi.arraycall;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one array caller per id, made on first request.
 */
public class ParameterArrayCallerManager {

	private static final ParameterArrayCallerManager INSTANCE = new ParameterArrayCallerManager();

	private final Map<String, ParameterArrayCaller> callers = new HashMap<>();

	public static ParameterArrayCallerManager get() {
		return INSTANCE;
	}

	/**
	 * @param callerClass the class of the caller, made with its (String id) constructor if the id has none yet
	 * @return the caller of this id
	 * @throws IllegalArgumentException if the id has a caller of another class, or the class cannot be made
	 */
	public synchronized <T extends ParameterArrayCaller> T getArrayCaller(Class<T> callerClass, String id) {
		ParameterArrayCaller caller = callers.get(id);
		if (caller == null) {
			try {
				caller = callerClass.getConstructor(String.class).newInstance(id);
			} catch (ReflectiveOperationException e) {
				throw new IllegalArgumentException("Cannot create array caller " + callerClass.getName() + " for id " + id, e);
			}
			callers.put(id, caller);
		}
		if (!callerClass.isInstance(caller)) {
			throw new IllegalArgumentException("Array caller " + id + " is a " + caller.getClass().getName() + ", not a "
					+ callerClass.getName());
		}
		return callerClass.cast(caller);
	}
}
