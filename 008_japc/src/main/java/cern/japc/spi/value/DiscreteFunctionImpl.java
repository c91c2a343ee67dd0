/*
 * Holds a discrete function as two parallel arrays of x and y values of equal length, with null
 * treated as an empty array. The constructor and setArrays apply the same null and length checks,
 * and the getters read single points by index. toXArray and toYArray return copies, while
 * getXArray and getYArray hand out the stored arrays themselves. Equality and hash codes compare
 * both arrays element by element, and clone copies both arrays so the copy is independent.
 */
package cern.japc.spi.value;

import java.util.Arrays;

/**
 * A domain-specific representation of a discrete function.
 */
class DiscreteFunctionImpl implements InternalDiscreteFunction {
	private static final long serialVersionUID = 7577212463533088784L;
	
	private double[] xArray;
	private double[] yArray;

	DiscreteFunctionImpl(double[] xArray, double[] yArray) {
		// A null array becomes empty, so two nulls give a zero-point function; one null beside a
		// non-empty array fails the length check below.
		final double[] xArr = (xArray == null) ? (new double[0]) : xArray; 
		final double[] yArr = (yArray == null) ? (new double[0]) : yArray; 
		
		if (xArr.length != yArr.length) {
			throw new IllegalArgumentException("X array doesn't match Y array");
		}
		
		// The arrays are stored without copying, so later writes by the caller change this
		// function.
		this.xArray = xArr;
		this.yArray = yArr;
	}

	@Override
	public int size() {
		return xArray.length;
	}

	@Override
	public double getX(int index) {
		// For a function of size 3, an index of 3 is rejected with the message 'between 0 and 2'.
		if (index >= size())
			throw new IllegalArgumentException("Point index must be between 0 " + "and " + (size() - 1));
		return xArray[index];
	}

	@Override
	public double getY(int index) {
		if (index >= size())
			throw new IllegalArgumentException("Point index must be between 0 " + "and " + (size() - 1));
		return yArray[index];
	}

	@Override
	public double[] toXArray() {
		return xArray.clone();
	}

	@Override
	public double[] toYArray() {
		return yArray.clone();
	}

	@Override
	public double[] getXArray() {
		// Returns the stored array, unlike toXArray, so edits through it change this function and
		// its equality and hash code.
		return xArray;
	}

	@Override
	public double[] getYArray() {
		return yArray;
	}

	@Override
	public void setArrays(double[] xArray, double[] yArray) {
		final double[] xArr = (xArray == null) ? (new double[0]) : xArray; 
		final double[] yArr = (yArray == null) ? (new double[0]) : yArray; 
		
		if (xArr.length != yArr.length) {
			throw new IllegalArgumentException("X array doesn't match Y array");
		}
		
		this.xArray = xArr;
		this.yArray = yArr;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + Arrays.hashCode(xArray);
		result = prime * result + Arrays.hashCode(yArray);
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		DiscreteFunctionImpl other = (DiscreteFunctionImpl) obj;
		if (!Arrays.equals(xArray, other.xArray))
			return false;
		if (!Arrays.equals(yArray, other.yArray))
			return false;
		return true;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		if (xArray.length == 0)
			sb.append("empty"); //$NON-NLS-1$
		else {
			// At most ten points are printed; a 25-point function shows ten pairs followed by '...
			// 15 points more'.
			int numberOfPointsToPrint = Math.min(xArray.length, 10);
			for (int i = 0; i < numberOfPointsToPrint; i++){
				sb.append(xArray[i] + " => " + yArray[i] + "; "); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
			if (xArray.length > numberOfPointsToPrint)
				sb.append("... " + (xArray.length - numberOfPointsToPrint) + " points more"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		
		return sb.toString();
	}
	
	@Override
	public InternalDiscreteFunction clone() {
		try {
			// super.clone copies only the array references, so both arrays are cloned to keep the
			// copy from sharing data with the original.
			DiscreteFunctionImpl editor = (DiscreteFunctionImpl) super.clone();
			editor.xArray = xArray.clone();
			editor.yArray = yArray.clone();
			return editor;
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException("Cannot clone discrete function of class " + getClass().getName()); //$NON-NLS-1$
		}
	}
}
