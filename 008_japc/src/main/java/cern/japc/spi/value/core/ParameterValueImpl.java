package cern.japc.spi.value.core;

import cern.japc.ParameterValue;
import cern.japc.Type;
import cern.japc.ValueDescriptor;

import java.io.Serializable;

/**
 * This class holds the common implementation features for a parameter value.
 * 
 * @see cern.japc.ParameterValue 
 */
public abstract class ParameterValueImpl extends TypedObject implements ParameterValue, Serializable
{
	/*-------------------------------------------------------------------*/
	private static final long serialVersionUID = -5415022177972942347L;

	/*-------------------------------------------------------------------*/

	protected static final String	IMMUTABLE_EXCEPTION	= "This parameter value is immutable, modification is not allowed";

	/*-------------------------------------------------------------------*/

	/**
	 * Descriptor associated with this value. Transient field, the descriptor
	 * is not serialized.
	 */
	private transient ValueDescriptor	descriptor;

	/**
	 * Indication whether the value is mutable or not. An immutable value
	 * cannot be modified, modifying methods will throw an exception.
	 */
	private boolean					mutable	= true;

	/*-------------------------------------------------------------------*/

	public ParameterValueImpl(Type type, ValueDescriptor descriptor)
	{
		super(type);
		// The descriptor is transient, so a deserialized value always comes back with a null
		// descriptor until setDescriptor is called again.
		this.descriptor = descriptor;
	}

	/*-------------------------------------------------------------------*/

	public ParameterValueImpl(Type type)
	{
		// The descriptor stays null here; getDescriptor returns null until setDescriptor is
		// called.
		super(type);
	}

	/*-------------------------------------------------------------------*/

	/**
	 * Set the descriptor for this value.
	 */
	public void setDescriptor(ValueDescriptor valueDescriptor)
	{
		this.descriptor = valueDescriptor;
	}

	/*-------------------------------------------------------------------*/

	/**
	 * Get the descriptor for this value. May be null if no descriptor was set.
	 *
	 * @return The ValueDescriptor describing this value
	 */
	public ValueDescriptor getDescriptor()
	{
		return descriptor;
	}

	/*-------------------------------------------------------------------*/

	public void setMutable(boolean mutable)
	{
		this.mutable = mutable;
	}

	/*-------------------------------------------------------------------*/

	/**
	 * Create a shallow copy of this value.
	 *
	 * @return The other instance of this value
	 */
	@Override
	public Object clone()
	{
		try
		{
			// This is a field-by-field copy. The clone shares the descriptor and every referenced
			// object with the original, and it inherits the original's mutable flag.
			return super.clone();
		}
		catch (CloneNotSupportedException co)
		{
			// This is reached only when the runtime class is not Cloneable. It is rethrown
			// unchecked so that callers of clone need no try block.
			throw new RuntimeException("Cannot clone ParameterValue of class " + getClass().getName());
		}
	}

	/*-------------------------------------------------------------------*/

	/**
	 * Check if this value is mutable or not. An immutable value cannot be
	 * modified, modifying methods throw exceptions if mutation is not allowed.
	 *
	 * @return True if value is mutable
	 */
	@Override
	public final boolean isMutable()
	{
		return mutable;
	}

	/*-------------------------------------------------------------------*/

	/**
	 * Make value immutable
	 *
	 */
	@Override
	public void makeImmutable()
	{
		setMutable(false);
	}

	/*-------------------------------------------------------------------*/

	/**
	 * Make value mutable. If value is mutable this call returns this value, if the
	 * value is immutable the returned value will be a mutable clone.
	 *
	 * @return Mutable value
	 */
	@Override
	public ParameterValue makeMutable()
	{
		if (isMutable())
		{
			return this;
		}
		// The immutable original is left as it is; only the copy is flagged mutable. Because the
		// copy is shallow, it still shares referenced objects with the original.
		ParameterValueImpl parameterValue = (ParameterValueImpl) clone();
		parameterValue.setMutable(true);
		return parameterValue;
	}

	/*-------------------------------------------------------------------*/

	protected final void checkMutable()
	{
		if (!isMutable())
		{
			// Mutators call this before touching any state, so an immutable value is left
			// unchanged when the exception is thrown.
			throw new RuntimeException(IMMUTABLE_EXCEPTION);
		}
	}
}
