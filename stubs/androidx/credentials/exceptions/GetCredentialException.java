/* Stand-in for androidx.credentials GetCredentialException. */
package androidx.credentials.exceptions;

/**
 * Concrete here, unlike the library's abstract class, which also carries a type.
 */
public class GetCredentialException extends Exception {
    public GetCredentialException(CharSequence errorMessage) {
        super(errorMessage == null ? null : errorMessage.toString());
    }
}
