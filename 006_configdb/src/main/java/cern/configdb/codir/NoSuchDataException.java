/*
 * Thrown by MetaProperty when a tolerance is missing, cannot be parsed or is not a reference.
 */
package cern.configdb.codir;

public final class NoSuchDataException extends DataNotFoundException
{

	private static final long serialVersionUID = 1L;

	public NoSuchDataException()
    {
    }

    public NoSuchDataException(String s) {
        super(s);
    }
}
