package cern.japc.spi.value.simple;

/**
 * Interface implemented by ParameterValue that also allow to change value.
 */
public interface UpdatableParameterValue {
    /**
     * Sets minimum value.
     *
     * @param minValue minimum value
     */
    void setMinValue(double minValue);

    /**
     * Sets maximum value.
     *
     * @param maxValue maximum value
     */
    void setMaxValue(double maxValue);

    /**
     * Sets minimum X value.
     *
     * @param xMinValue minimum value
     */
    void setXMinValue(double xMinValue);

    /**
     * Sets maximum X value.
     *
     * @param xMaxValue maximum value
     */
    void setXMaxValue(double xMaxValue);

    /**
     * Sets minimum Y value.
     *
     * @param yMinValue minimum value
     */
    void setYMinValue(double yMinValue);

    /**
     * Sets maximum Y value.
     *
     * @param yMaxValue maximum value
     */
    void setYMaxValue(double yMaxValue);

    /**
     * Sets unit.
     *
     * @param unit unit
     */
    void setUnit(String unit);

    /**
     * Sets X unit.
     *
     * @param xUnit unit
     */
    void setXUnit(String xUnit);

    /**
     * Sets Y unit.
     *
     * @param yUnit unit
     */
    void setYUnit(String yUnit);

    /**
     * Sets value itself from string.
     *
     * @param value value
     */
    void setString(String value);
}
