package cern.japc.spi.util;

/**
 * A helper class for comparing floating point numbers accounting for round-off errors in the
 * representation of numeric values.
 */
public class FloatingPointComparator {

  /**
   * 10E-11 is 1e-10. It is relative to the larger magnitude, not an absolute difference.
   */
  public static final double DOUBLE_TOLERANCE = 10E-11;

  /**
   * The precision of 4 byte floating point number is around 7 decimal places
   */
  public static final float FLOAT_TOLERANCE = 10E-6f;

  /**
   * Compares two numeric values, treating them as equal when their relative difference is below
   * {@link #DOUBLE_TOLERANCE}.
   * 
   * @param d1
   *          the first value to be compared
   * @param d2
   *          the second value to be compared
   * @return zero if the values are considered equal; otherwise the result of
   *         {@link Double#compareTo(Double)}
   */
  public static int compare(double d1, double d2) {
    // Equality here uses a tolerance, so the order is not transitive: a equals b and b equals c
    // can hold while a is less than c.
    if (equal(d1, d2))
      return 0;
    else
      return new Double(d1).compareTo(new Double(d2));
  }

  /**
   * Tests two floating point (64-bit double precision IEEE 754) numbers for equality within the
   * relative tolerance {@link #DOUBLE_TOLERANCE}. Two NaN values are equal; infinite values are
   * equal only if identical.
   * 
   * @param number1
   *          the first number
   * @param number2
   *          the second number
   * @return {@code true} if the two numbers are considered equal
   */
  public static boolean equal(double number1, double number2) {
    // NaN must be handled first. Any arithmetic with NaN yields NaN, and the ratio test would then
    // be false even for two NaNs.
    if (Double.isNaN(number1) || Double.isNaN(number2))
      return Double.isNaN(number1) && Double.isNaN(number2);
    // Infinity minus infinity is NaN, so infinite values bypass the ratio and need exact equality.
    if (Double.isInfinite(number1) || Double.isInfinite(number2))
      return number1 == number2;
    double difference = Math.abs(number1 - number2);
    final double number1Abs = Math.abs(number1);
    final double number2Abs = Math.abs(number2);
    // Dividing by the larger magnitude makes the test symmetric. For example, 1.0 and
    // 1.00000000005 differ by 5e-11, the ratio is 5e-11 < 1e-10, so they are equal.
    final double number1Max = Math.max(number1Abs, number2Abs);
    // check for zero
    if (number1Max == 0)
      return true;
    // Without the zero check this would be 0/0 (NaN) when both values are zero. Any non-zero value
    // against zero gives a ratio of 1, so 1e-300 never equals 0.
    if (difference / number1Max < DOUBLE_TOLERANCE)
      return true;
    return false;
  }

  /**
   * Compares two numeric values, treating them as equal when their relative difference is below
   * {@link #FLOAT_TOLERANCE}.
   * 
   * @param f1
   *          the first value to be compared
   * @param f2
   *          the second value to be compared
   * @return zero if the values are considered equal; otherwise the result of
   *         {@link Float#compareTo(Float)}
   */
  public static int compare(float f1, float f2) {
    if (equal(f1, f2))
      return 0;
    else
      return new Float(f1).compareTo(new Float(f2));
  }

  /**
   * Tests two floating point (32-bit single precision IEEE 754) numbers for equality within the
   * relative tolerance {@link #FLOAT_TOLERANCE}. Two NaN values are equal; infinite values are
   * equal only if identical.
   * 
   * @param number1
   *          the first number
   * @param number2
   *          the second number
   * @return {@code true} if the two numbers are considered equal
   */
  public static boolean equal(float number1, float number2) {
    if (Float.isNaN(number1) || Float.isNaN(number2))
      return Float.isNaN(number1) && Float.isNaN(number2);
    if (Float.isInfinite(number1) || Float.isInfinite(number2))
      return number1 == number2;
    // The magnitudes are widened to double, so the ratio below is computed in double.
    // FLOAT_TOLERANCE (10E-6f) is about 1e-5, so 1.0f and 1.000001f compare equal.
    float difference = Math.abs(number1 - number2);
    final double number1Abs = Math.abs(number1);
    final double number2Abs = Math.abs(number2);
    final double number1Max = Math.max(number1Abs, number2Abs);
    // check for zero
    if (number1Max == 0)
      return true;

    if (difference / number1Max < FLOAT_TOLERANCE)
      return true;

    return false;
  }

  /**
   * Tests two arrays of {@code double} for element-by-element equality, using
   * {@link #equal(double, double)} for each element.
   * 
   * @param da1
   *          one array to be tested to equality
   * @param da2
   *          another array to be tested to equality
   * @return {@code true} if the two arrays are both {@code null} or are of the same length and
   *         contain equal values, element by element; {@code false} otherwise
   */
  public static boolean equal(double[] da1, double[] da2) {
    // Identical references, including two nulls, are equal before any null check.
    if (da1 == da2)
      return true;
    if (da1 == null || da2 == null)
      return false;
    int length = da1.length;
    // Arrays of different length are never equal. Two empty arrays are equal.
    if (da2.length != length)
      return false;
    for (int i = 0; i < length; i++)
      if (!equal(da1[i], da2[i]))
        return false;
    return true;
  }

  /**
   * Tests two arrays of {@code float} for element-by-element equality, using
   * {@link #equal(float, float)} for each element.
   * 
   * @param fa1
   *          one array to be tested to equality
   * @param fa2
   *          another array to be tested to equality
   * @return {@code true} if the two arrays are both {@code null} or are of the same length and
   *         contain equal values, element by element; {@code false} otherwise
   */
  public static boolean equal(float[] fa1, float[] fa2) {
    if (fa1 == fa2)
      return true;
    if (fa1 == null || fa2 == null)
      return false;
    int length = fa1.length;
    if (fa2.length != length)
      return false;
    for (int i = 0; i < length; i++)
      if (!equal(fa1[i], fa2[i]))
        return false;
    return true;
  }
}
