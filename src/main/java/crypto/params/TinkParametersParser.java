/*
 * Implements a Tink parameters parsing function that accepts no serialization: every call throws a
 * GeneralSecurityException naming the serialization it was given.
 */
package crypto.params;

import com.google.crypto.tink.Parameters;
import com.google.crypto.tink.internal.ParametersParser;
import com.google.crypto.tink.internal.Serialization;

import java.security.GeneralSecurityException;

public final class TinkParametersParser implements ParametersParser.ParametersParsingFunction {
    @Override
    public Parameters parseParameters(Serialization serialization) throws GeneralSecurityException {
        throw new GeneralSecurityException("Unsupported serialization: " + serialization);
    }
}
