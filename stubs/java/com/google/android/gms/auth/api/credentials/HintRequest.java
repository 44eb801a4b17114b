// Stand-in for Play services auth com.google.android.gms.auth.api.credentials.HintRequest (needs the Play services app).
package com.google.android.gms.auth.api.credentials;

public final class HintRequest {
    final boolean telefono;

    private HintRequest(boolean telefono) {
        this.telefono = telefono;
    }

    public static final class Builder {
        /**
         * Only the phone-number flag is kept; the Play services builder's other options are
         * absent.
         */
        private boolean telefono;

        public Builder setPhoneNumberIdentifierSupported(boolean soportado) {
            this.telefono = soportado;
            return this;
        }

        public HintRequest build() {
            return new HintRequest(telefono);
        }
    }
}
