package cern.japc.ext.remote.notification.spi;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;

import org.springframework.util.ClassUtils;

/**
 * A method call that travels in a notification: the interface and method names, the parameter
 * type names and the arguments. It is replayed on the listener with {@link #invoke(Object)}.
 */
public class MethodInvocation implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String className;
	private final String methodName;
	private final String[] argumentTypes;
	private final Object[] arguments;

	public MethodInvocation(String className, String methodName, String[] argumentTypes, Object[] arguments) {
		this.className = className;
		this.methodName = methodName;
		this.argumentTypes = argumentTypes;
		this.arguments = arguments;
	}

	/**
	 * Calls the method on the target, with the classes of the target's class loader.
	 *
	 * @return what the method returns
	 * @throws Exception what the method throws, or why it can't be called on the target
	 */
	public Object invoke(Object target) throws Exception {
		ClassLoader loader = target.getClass().getClassLoader();
		Class<?>[] types = new Class<?>[argumentTypes.length];
		for (int i = 0; i < types.length; i++) {
			types[i] = ClassUtils.forName(argumentTypes[i], loader);
		}
		try {
			return Class.forName(className, false, loader).getMethod(methodName, types).invoke(target, arguments);
		} catch (InvocationTargetException e) {
			throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
		}
	}

	@Override
	public String toString() {
		return className + "." + methodName + (arguments == null ? "()" : Arrays.toString(arguments));
	}
}
