/*
 * Stand-in for the store's billing service (see PurchaseHelper): the result of a billing call.
 */
package lib.shared.android.core.support.billing;

public class PurchaseResult {
    private final int response;
    private final String message;

    public PurchaseResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public int getResponse() {
        return response;
    }

    /** The response code, for the error notice. */
    public int getError() {
        return response;
    }

    public boolean isSuccess() {
        return response == PurchaseHelper.RESPONSE_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }
}
