package cern.japc;

import java.io.Serializable;

/**
 * A function given by points (x, y).
 */
public interface DiscreteFunction extends Cloneable, Serializable {
	int size();

	double getX(int index);

	double getY(int index);

	/**
	 * @return a copy of the x values
	 */
	double[] toXArray();

	/**
	 * @return a copy of the y values
	 */
	double[] toYArray();

	DiscreteFunction clone();
}
