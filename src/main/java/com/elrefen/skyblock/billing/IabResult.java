/*
 * The outcome of a billing call: a response code, where only zero counts as success, plus a
 * message built from the caller's text and BillingHelper's description of that code.
 */
package com.elrefen.skyblock.billing;

public class IabResult
{

    int responseCode;
    String message;

    public IabResult(int r, String msg)
    {
        responseCode = r;
        // Null or blank text is replaced by the description alone; text "Error" instead becomes
        // "Error (response: " followed by the description and ")".
        if (msg != null && msg.trim().length() != 0){
            message = msg + " (response: " + BillingHelper.getResponseDescription(r) + ")";
        }
        else{
            message = BillingHelper.getResponseDescription(r);
        }
    }

    public String getMessage()
    {
        return message;
    }

    public boolean isFailure()
    {
        return !isSuccess();
    }

    public boolean isSuccess()
    {
        return responseCode == 0;
    }

    public String toString()
    {
        return (new StringBuilder("IabResult: ")).append(getMessage()).toString();
    }
}
