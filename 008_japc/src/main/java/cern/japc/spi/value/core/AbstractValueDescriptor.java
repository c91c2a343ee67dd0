package cern.japc.spi.value.core;

import cern.japc.Type;
import cern.japc.ValueDescriptor;

import java.io.Serializable;

/**
 * Base implementation of a value descriptor.
 */
public class AbstractValueDescriptor extends TypedObject implements ValueDescriptor, Serializable
{
	/*-------------------------------------------------------------------*/
	private static final long serialVersionUID = -7752772468529613645L;

	/*-------------------------------------------------------------------*/

	protected AbstractValueDescriptor(Type type)
	{
		// The constructor is protected, so a descriptor is built only through a subclass. Until
		// the setters run, isConstant is false and name is null.
		super(type);
	}

	/*-------------------------------------------------------------------*/

	/**
	 * Indication of constancy of this parameter.
	 * 
	 * @see #isConstant
	 */
	private boolean								isConstant;

	/**
	 * Name of the parameter.
	 */
	private String								name;

	/*-------------------------------------------------------------------*/

	/**
	 * Set whether this parameter is constant.
	 * 
	 * @param isConstant
	 *            Constant indication for the parameter.
	 */
	public void setConstant(boolean isConstant)
	{
		// This is a plain field write with no check, so a descriptor can be switched between
		// constant and non-constant at any time.
		this.isConstant = isConstant;
	}

	/*-------------------------------------------------------------------*/

	/**
	 * Indicate whether this parameter is constant.
	 * 
	 * @return Constant indication for the parameter.
	 */
	@Override
	public boolean isConstant()
	{
		return isConstant;
	}

	/*-------------------------------------------------------------------*/

	/**
	 * Name of the parameter.
	 */
	public final String getName()
	{
		// Returns null until setName has been called.
		return name;
	}

	/**
	 * Set the name of the parameter.
	 * 
	 * @param name
	 *            parameter's name
	 */
	public final void setName(String name)
	{
		this.name = name;
	}
}
