/*
 * Wraps a JAAS subject and reads or removes the RBAToken kept in its private credential set,
 * holding no state of its own, so each change acts on the wrapped subject.
 */
package cern.accsoft.security.rba.spi;

import cern.accsoft.security.rba.RBASubject;
import cern.accsoft.security.rba.RBAToken;

import java.util.Iterator;

import javax.security.auth.Subject;

/**
 * Keeps the application token among the private credentials of a JAAS subject.
 */
public class RBASubjectImpl implements RBASubject {

    private final Subject subject;

    public RBASubjectImpl() {
        this(new Subject());
    }

    public RBASubjectImpl(final Subject subject) {
        this.subject = subject;
    }

    @Override
    public Subject getSubject() {
        return this.subject;
    }

    @Override
    public RBAToken getAppToken() {
        // Returns the first token the set yields, or null when there is none.
        Iterator<RBAToken> tokens = this.subject.getPrivateCredentials(RBAToken.class).iterator();
        return tokens.hasNext() ? tokens.next() : null;
    }

    @Override
    public void clearAppToken() {
        // Removes every RBAToken and leaves other private credentials in place.
        this.subject.getPrivateCredentials().removeIf(credential -> credential instanceof RBAToken);
    }
}
