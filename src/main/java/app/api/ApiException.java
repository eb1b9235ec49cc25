package app.api;

import com.elroria.app.data.ApiError;

public final class ApiException extends Exception {

    public final int statusCode;
    public final ApiError error;

    public ApiException(int statusCode, ApiError error) {
        // Falls back to the status when there is no structured message; for example, a 404 without
        // an error body gives "HTTP 404".
        super(error != null && error.message != null ? error.message : "HTTP " + statusCode);
        this.statusCode = statusCode;
        this.error = error;
    }

    /**
     * Returns the code of the structured error, or null when there is none.
     */
    public final String getErrorCode() {
        ApiError e = error;
        return e != null ? e.code : null;
    }
}
