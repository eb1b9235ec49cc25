/*
 * Wraps a string whose role depends on the mode chosen at construction: c checks whether a range
 * of text equals it, and toString renders it either as a master-key description that queries the
 * Android key store for that alias or inside angle brackets.
 */
package K2;

import X1.o_2;
import X1.v_2;

import android.security.keystore.KeyGenParameterSpec;
import android.text.TextUtils;

import e0.n_2;

import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

public final class c_2 implements o_2 {
    // Selects the form that toString() takes.
    public final int a;
    public final String b;

    /**
     * Stores the mode used by toString: 0 gives the key-store form, 2 the bracketed form, and any
     * other value the default.
     */
    public c_2(String value, int mode) {
        this.a = mode;
        this.b = value;
    }

    public c_2(Object spec, String str) {
        this.a = 0;
        this.b = str;
        // Fails unless the spec is a KeyGenParameterSpec.
        KeyGenParameterSpec keyGenParameterSpec = (KeyGenParameterSpec) spec;
    }

    @Override // X1.o_2
    public boolean c(CharSequence value, int start, int end, v_2 spanned) {
        if (!TextUtils.equals(value.subSequence(start, end), this.b)) {
            return true;
        }
        // Keeps the two low bits of c, clears the rest and sets the value 4; for example c = 9
        // becomes (9 & 3) | 4 = 5.
        spanned.c = (spanned.c & 3) | 4;
        return false;
    }

    @Override // X1.o_2
    public Object a() {
        return this;
    }

    @Override
    public String toString() {
        switch (this.a) {
            case 0: {
                boolean containsAlias = false;
                try {
                    KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
                    // The AndroidKeyStore must be loaded, here with no parameter, before
                    // containsAlias can be queried.
                    keyStore.load(null);
                    containsAlias = keyStore.containsAlias(this.b);
                } catch (IOException | KeyStoreException | NoSuchAlgorithmException | CertificateException e) {
                    // Reported as not backed by the key store.
                }
                StringBuilder sb = new StringBuilder();
                sb.append("MasterKey{keyAlias=");
                sb.append(this.b);
                sb.append(", isKeyStoreBacked=");
                return n_2.n(sb, containsAlias, "}");
            }
            case 2:
                return n_2.m(new StringBuilder("<"), this.b, '>');
            default:
                return super.toString();
        }
    }
}
