/*
 * Holds the state of a suspended CryptoStore.enroll call; invokeSuspend records the resume value
 * and re-enters enroll with this object.
 */
package app.api;

import K6.e_2;
import M6.c_2;
import auth.Credentials;

// Suspend state for CryptoStore.enroll.
public final class CryptoContinuation extends c_2 {

    /**
     * These four fields carry enroll's working values across a suspension; this class never
     * assigns them.
     */
    public Credentials credentials;
    public CryptoStore helper;
    public String alias;
    public String password;
    public Object result;
    public int label;
    public final CryptoStore owner;

    public CryptoContinuation(CryptoStore this$0, e_2 completion) {
        super(completion);
        this.owner = this$0;
    }

    @Override
    public final Object invokeSuspend(Object $result) throws java.io.IOException, java.security.InvalidAlgorithmParameterException, java.security.InvalidKeyException, java.security.KeyStoreException, java.security.NoSuchAlgorithmException, java.security.NoSuchProviderException, java.security.UnrecoverableEntryException, java.security.cert.CertificateException, javax.crypto.BadPaddingException, javax.crypto.IllegalBlockSizeException, javax.crypto.NoSuchPaddingException {
        this.result = $result;
        // The sign bit tells the re-entered method that this is a resume, while the lower bits
        // keep its step.
        this.label |= Integer.MIN_VALUE;
        return owner.enroll(null, null, null, null, this);
    }
}
