package cern.japc.spi.group;

import cern.japc.Parameter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds the name and the parameters of a group, in the order they were added (a parameter may
 * stand more than once).
 */
public class BasicParameterGroupImpl {

	private final String name;

	private final GroupSubscriptionStrategyFactory groupingStrategyFactory;

	private final List<Parameter> parameterGroup = new ArrayList<>();

	/** Read-only view of the parameters of the group. */
	protected final List<Parameter> unmodifiableParameterGroup = Collections.unmodifiableList(parameterGroup);

	/**
	 * @param name the group name, may be null
	 * @param groupingStrategyFactory may be null
	 */
	public BasicParameterGroupImpl(String name, GroupSubscriptionStrategyFactory groupingStrategyFactory) {
		this.name = name;
		this.groupingStrategyFactory = groupingStrategyFactory;
	}

	public String getName() {
		return name;
	}

	public GroupSubscriptionStrategyFactory getGroupingStrategyFactory() {
		return groupingStrategyFactory;
	}

	public synchronized Parameter[] getParameters() {
		return parameterGroup.toArray(new Parameter[0]);
	}

	public synchronized int size() {
		return parameterGroup.size();
	}

	public synchronized void add(Parameter parameter) {
		parameterGroup.add(parameter);
	}

	public synchronized void addAll(Parameter[] parameters) {
		Collections.addAll(parameterGroup, parameters);
	}

	/**
	 * Removes one occurrence of the parameter.
	 */
	public synchronized void remove(Parameter parameter) {
		parameterGroup.remove(parameter);
	}

	public synchronized void removeAll(Parameter[] parameters) {
		for (Parameter parameter : parameters) {
			remove(parameter);
		}
	}

	public synchronized void clear() {
		parameterGroup.clear();
	}

	@Override
	public String toString() {
		return "ParameterGroup " + name + " " + parameterGroup;
	}
}
