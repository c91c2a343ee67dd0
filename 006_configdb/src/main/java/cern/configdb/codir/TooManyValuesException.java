/*
 * Thrown by MetaProperty.getTolerance when the tolerance names a property instead of holding a
 * number.
 */
package cern.configdb.codir;

public final class TooManyValuesException extends DataNotFoundException
{

	private static final long serialVersionUID = 1L;

	/**
     * Creates a TooManyValuesException
     */
    public TooManyValuesException()
    {
    }

    public TooManyValuesException(String s) {
        super(s);
    }

}
