package cern.japc.transaction;

/**
 * A transaction several parameters prepare their values in, to be committed together; handed in
 * by the caller of {@link TransactionalParameter#prepareValue}.
 */
public interface CompositeTransaction {
}
